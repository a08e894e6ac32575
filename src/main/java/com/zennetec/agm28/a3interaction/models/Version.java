/*
 * Compares dotted numeric version strings such as "2.10.1" part by part as integers, so the order
 * is numeric rather than text order. The constructor accepts only digits separated by single dots;
 * a null or malformed name is logged and leaves the name null. compareTo counts missing trailing
 * parts as zero, and equals is built on compareTo.
 */
package com.zennetec.agm28.a3interaction.models;

import com.zennetec.agm28.a3interaction.AppLog;

public class Version implements Comparable<Version> {

    /** Tag to identify logs */
    private static final String TAG = "Version";
    
    private String name;

    public Version(String name) {
        if (name == null) {
            AppLog.logErrorMessage(TAG, "Version can not be null");
        } else if (!name.matches("[0-9]+(\\.[0-9]+)*")) {
            AppLog.logErrorMessage(TAG, "Invalid version format");
        } else {
            this.name = name;
        }
    }

    public final String getName() {
        return name;
    }

    @Override
    public int compareTo(Version version) {
        int comparationResult = 0;
        if (version != null) {

            String[] thisParts = getName().split("\\.");
            String[] thatParts = version.getName().split("\\.");
            // A side with fewer parts counts its missing ones as 0, so "1.2" equals "1.2.0". For
            // "1.10" against "1.9", the second parts are 10 and 9, so the result is 1.
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length
                        ? Integer.parseInt(thisParts[i])
                        : 0;
                int thatPart = i < thatParts.length
                        ? Integer.parseInt(thatParts[i])
                        : 0;
                if (thisPart < thatPart) {
                    comparationResult = -1;
                    break;
                }
                if (thisPart > thatPart) {
                    comparationResult = 1;
                    break;
                }
            }
        } else {
            // A null argument ranks below any version.
            comparationResult = 1;
        }

        return comparationResult;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else if (compareTo((Version) obj) != 0) {
            result = false;
        }
        return result;
    }
}
