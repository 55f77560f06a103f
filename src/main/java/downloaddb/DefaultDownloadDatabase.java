/*
 * An implementation with no methods, since the interface declares none.
 */
package downloaddb;

public class DefaultDownloadDatabase implements DownloadDatabase {
}
