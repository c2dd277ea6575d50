package sw.alef.app.models;

/**
 * A top service of the home screen. MainActivity only keeps an (unused) list of it, so the class
 * carries no members yet.
 */
public class TopService {
}
