package sw.alef.app.adapters;

/**
 * A pager of local categories. The list screens only keep an (unused) field of it, so the class
 * carries no members yet.
 */
public class AdapterCategory {
}
