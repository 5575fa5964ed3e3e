/*
 * Supplier that returns the shared parser from SVGAParser.shareParser() when invoked.
 */
package com.ralsavo.util

import com.opensource.svgaplayer.SVGAParser

internal object FlowerUtilsSvgaParserInit : () -> SVGAParser {
	override fun invoke(): SVGAParser = SVGAParser.shareParser()
}
