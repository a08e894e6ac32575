/*
 * Names the two levels of sponsorship a content item can carry.
 */
package com.norrarex.trespuntocero.core.model;

public enum SponsoredType {
    BASIC, TOTAL
}
