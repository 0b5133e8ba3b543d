/*
 * Dotted numeric version that compares part by part as integers, counting missing trailing parts
 * as 0; equals and hashCode follow the same rule, so "1.2" and "1.2.0" are equal and hash alike.
 */
package com.rallevan.appmessages.util;

public class Version implements Comparable<Object> {
    private String version;

    @Override
    public int compareTo(Object v) {
        // An argument that is not a Version makes the cast throw ClassCastException; null goes on
        // to compareVersions and gives 1.
        return compareVersions((Version) v);
    }

    public Version(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Only digit runs joined by single dots pass, so "1.2" is accepted while "1.", ".1" and
        // "1..2" are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    public int compareVersions(Version other) {
        int result = 0;
        if (other != null) {
            String[] parts = getVersion().split("\\.");
            String[] otherParts = other.getVersion().split("\\.");
            int length = Math.max(parts.length, otherParts.length);
            for (int i = 0; i < length; i++) {
                // Parts compare as ints, not text, so "1.10" beats "1.2" because 10 > 2, and "1.0"
                // ties "1". A part too large for int makes parseInt throw NumberFormatException.
                int part = (i < parts.length) ? Integer.parseInt(parts[i]) : 0;
                int otherPart = (i < otherParts.length) ? Integer.parseInt(otherParts[i]) : 0;
                if (part < otherPart) {
                    result = -1;
                    break;
                }
                if (part > otherPart) {
                    result = 1;
                    break;
                }
            }
        } else {
            // A null other ranks below every version.
            result = 1;
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this == object) {
            result = true;
        } else if (object == null) {
            result = false;
        } else if (getClass() != object.getClass()) {
            result = false;
        } else if (compareVersions((Version) object) != 0) {
            result = false;
        }
        return result;
    }

    /**
     * Trailing zero parts are left out, so versions that are equal hash alike.
     */
    @Override
    public int hashCode() {
        String[] parts = getVersion().split("\\.");
        int length = parts.length;
        // length never drops below 1, so "0" and "0.0" both hash to 0; "1.2.0" keeps two parts and
        // hashes to 31 * 1 + 2 = 33, the same as "1.2".
        while (length > 1 && Integer.parseInt(parts[length - 1]) == 0) {
            length--;
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            result = 31 * result + Integer.parseInt(parts[i]);
        }
        return result;
    }
}
