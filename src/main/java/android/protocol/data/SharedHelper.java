package android.protocol.data;

/**
 * Shared state the service creates in DataService.onBind; no member of it is called yet.
 */
public final class SharedHelper {
}
