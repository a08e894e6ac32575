package com.zennetec.agm28.a3interaction.models;

/**
 * Asset Dimension
 * 
 */
public class Dimension {
    /** Width */
    private int w;
    /** Height */
    private int h;
    /** Identifier */
    private String id;
    
    /**
     * Height comes before width here, the reverse of the field order, so swapped arguments give a
     * transposed dimension.
     */
    public Dimension(int height, int width, String id) {
        this.h = height;
        this.w = width;
        this.id = id;
    }

    public int getH() {
        return h;
    }

    public String getId() {
        return id;
    }

    public int getW() {
        return w;
    }
    
    /**
     * Checks whether the given dimension fits inside this dimension
     * @param dimension dimension to check
     * @return true if both height and width of the given dimension are not greater than these
     */
    public boolean isInRange(Dimension dimension) {
        boolean isInRangeOfDimension = false;
        // Equal sides fit: 100x50 is in range of 100x50, but not of 99x50.
        isInRangeOfDimension = dimension.getH() <= getH() && dimension.getW() <= getW();
        
        return isInRangeOfDimension;
    }
}
