/*
 * Splits a dotted version string into parts and compares two versions part by part, treating a
 * missing part as 0.
 */
package koala.core.data;

public class VersionNumber {
    private String[] versionNumber;

    public VersionNumber(String versionNumber) {
        this.versionNumber = versionNumber.split("\\.");
    }

    public String getSafeNumber(int i) {
        return i >= versionNumber.length ? "0" : versionNumber[i];
    }

    public int getSize() {
        return versionNumber.length;
    }

    /**
     * Returns 1 when this version is lower than the argument, -1 when higher and 0 when equal. For
     * "1.2" against "1.2.1", the parts 1 and 2 match, then 0 < 1 gives 1. A non-numeric part makes
     * parseInt throw.
     */
    public int compare(VersionNumber oneVersionNumber) {
        int size = getSize() > oneVersionNumber.getSize() ? getSize() : oneVersionNumber.getSize();

        for (int i = 0; i < size; i++) {
            int serverValue = Integer.parseInt(oneVersionNumber.getSafeNumber(i));
            int localValue = Integer.parseInt(getSafeNumber(i));

            if (localValue < serverValue)
                return 1;

            if (localValue > serverValue)
                return -1;
        }

        return 0;
    }
}
