package app.util2;

/**
 * StoragePaths under the name some screens use.
 */
public class AppStorage extends StoragePaths {
}
