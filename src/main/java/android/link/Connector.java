package android.link;

/**
 * Kept by RemoteFace as a field; no member of it is called.
 */
public final class Connector {
}
