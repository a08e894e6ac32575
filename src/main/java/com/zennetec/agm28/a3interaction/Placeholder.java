/*
 * Declares an empty final class that holds no state or behaviour.
 */
package com.zennetec.agm28.a3interaction;

public final class Placeholder {
}
