/* Stand-in for SVGAPlayer's SVGADynamicEntity (texts and images put over an animation): the app gives none. */
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
