/*
 * Groups six fixed int arrays, each filled once in the static initializer when the class loads, so
 * the references never change afterwards. Several values appear in more than one array, and every
 * array lists its values in ascending order.
 */
package app.survey.styleable;

public final class Styleables
{

    public static final int[] stateAttrs;
    public static final int[] viewAttrs;
    public static final int[] borderAttrs;
    public static final int[] iconAttrs;
    public static final int[] colorAttrs;
    public static final int[] paletteAttrs;
    
    static 
    {
    	stateAttrs = (new int [] {
                16842766, 16842901, 16842903, 16842904, 16842964, 16843014, 16843087
        });
    	viewAttrs = (new int[] 
    	{
            16842766, 16842901, 16843014, 16843087, 16843088, 16843091, 16843101, 16843104, 16843296
        });
    	borderAttrs = (new int []{
            16842901, 16842904, 16843033, 16843087
        });
    	iconAttrs = (new int [] {
            16842904, 16842964, 16843087
        });
    	colorAttrs = (new int [] {
            16842766, 16843087, 16843088
        });
    	paletteAttrs = (new int [] {
            16842901, 16842904, 16843087, 16843088, 2130968914
        });
    }
}
