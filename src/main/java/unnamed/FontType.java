/*
 * Four asset fonts. toString returns the file name, so printing or concatenating a constant yields
 * the file name, not the constant's name.
 */
package unnamed;

/**
 * Fonts under assets/fonts/. toString() gives the file name FontApplier loads.
 */
public enum FontType {
    ROBOTO_REGULAR("Roboto-Regular.ttf"), ROBOTO_LIGHT("Roboto-Light.ttf"),
    ROBOTO_MEDIUM("Roboto-Medium.ttf"), ANOMOLY_REGULAR("Anomoly-Regular.ttf");

    private final String fileName;

    FontType(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
