package sw.alef.app.adapters;

/**
 * A thumbnail grid of images. The detail screens only keep an (unused) field of it, so the class
 * carries no members yet.
 */
public class GalleryAdapter {
}
