package app.analytics;

public class Version implements Comparable {

    private String version;

    public Version(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Only dot-separated digit groups are accepted, so later parsing sees plain numbers; "1."
        // or "v1" are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    /* Java code to compare two Version numbers */
    public int compareVersion(Version version2) {
        // A null argument sorts below any version.
        if (version2 == null)
            return 1;
        /* Split Version into components */
        String[] arr1 = this.getVersion().split("\\.");
        String[] arr2 = version2.getVersion().split("\\.");
        /* We set depth to the maximum length of arr1 and arr2 */
        int depth = (arr1.length < arr2.length) ? arr2.length : arr1.length;

        /* Compare version level wise */
        for (int i = 0; i < depth; i++) {
            // Missing fields count as zero, so "1.2" and "1.2.0" compare equal.
            int i1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int i2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (i1 < i2)
                return -1;
            if (i1 > i2)
                return 1;
        }
        /* If control reaches here, every compared field was equal means both Versions
        are equal then return zero */
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public int compareTo(Object another) {
        // Passing anything but a Version fails the cast.
        return compareVersion((Version) another);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        final Version other = (Version) obj;
        // Equality follows comparison, so trailing zero fields are ignored.
        return compareVersion(other) == 0;
    }

    @Override
    public String toString() {
        return version;
    }
}
