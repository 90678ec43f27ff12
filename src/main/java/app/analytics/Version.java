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
    public int compareVersion(Version other) {
        // A null argument sorts below any version.
        if (other == null)
            return 1;
        /* Split Version into components */
        String[] parts = this.getVersion().split("\\.");
        String[] otherParts = other.getVersion().split("\\.");
        /* We set depth to the maximum length of parts and otherParts */
        int depth = (parts.length < otherParts.length) ? otherParts.length : parts.length;

        /* Compare version level wise */
        for (int i = 0; i < depth; i++) {
            // Missing fields count as zero, so "1.2" and "1.2.0" compare equal.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part < otherPart)
                return -1;
            if (part > otherPart)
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
