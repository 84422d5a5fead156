package com.teamdev.jxcapture;

/**
 * Quality as a whole percentage. The constants are shared presets, and equality is by identity
 * because equals is not overridden.
 */
public class CompressionQuality
{
    public static final CompressionQuality LEAST = new CompressionQuality(20);
    public static final CompressionQuality LOW = new CompressionQuality(35);
    public static final CompressionQuality MEDIUM = new CompressionQuality(50);
    public static final CompressionQuality HIGH = new CompressionQuality(80);
    public static final CompressionQuality BEST = new CompressionQuality(100);

    private int percentage;

    /**
     * Specifies the quality of compression as a percentage.
     * Valid values are 0 to 100.
     * 
     * @param percentage the percentage (from 0 to 100)
     */
    public CompressionQuality(int percentage)
    {
        // Both bounds are inclusive, so 0 and 100 are accepted.
        if (percentage < 0 || percentage > 100)
        {
            throw new IllegalArgumentException("CompressionQuality must be in range [0-100]");
        }
        this.percentage = percentage;
    }

    /**
     * Gets the compression percentage value.
     * 
     * @return quality of compression percentage
     */
    public int getPercentage()
    {
        return percentage;
    }

    @Override
    public String toString()
    {
        return "CompressionQuality[" + percentage + ']';
    }
}
