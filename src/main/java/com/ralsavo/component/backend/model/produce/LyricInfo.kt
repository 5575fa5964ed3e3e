/*
 * Turns the lines of a lyricTick into display rows and paints them. layoutLines must run first. It
 * fills lines with LyricItem rows, splitting a line that is too wide for maxEdge into several
 * rows, each with its own time range. Each row's layoutSegments then places its words as
 * PrintSegment pieces, with positions for both the normal and the scaled paint. findSegment maps a
 * playback time onto those rows, and the row's draw methods paint the pieces, splitting a word
 * between the two paints by how much of its time has passed. Row and piece times include
 * lyricTick.offset, while Lyric times do not.
 */
package com.ralsavo.component.backend.model.produce

import android.graphics.Canvas
import android.text.TextPaint
import kotlin.math.abs

/**
 * Keeps the lyricTick it lays out; lines stays empty until layoutLines fills it.
 */
class LyricInfo(private val lyricTick: LyricTick) {

    /**
     * Becomes true once layoutLines sees any source line with more than one Lyric word, even one
     * whose text is blank, and is never reset to false.
     */
    var multiLine: Boolean = false
        private set

    /**
     * Rows in source-line order, where a split line adds consecutive rows; read by findSegment,
     * firstStart and lastEnd.
     */
    val lines = mutableListOf<LyricItem>()

    /**
     * Start of the first row with offset included, or 0 when nothing has been laid out.
     */
    val firstStart get() = if (lines.isEmpty()) 0 else lines.first().start

    /**
     * End of the last row in list order, or 0 when the list is empty.
     */
    val lastEnd get() = if (lines.isEmpty()) 0 else lines.last().end

    /**
     * Builds rows from lyricTick.lines, measuring with both paints against maxEdge; when isScale
     * is set every line stays one row, and layoutSegments centers it.
     */
    fun layoutLines(
        paint: TextPaint,
        scalePaint: TextPaint,
        maxEdge: Float,
        isScale: Boolean,
    ) {
        // Runs only once: a later call, even with other paints or another width, keeps the
        // existing rows.
        if (lines.isNotEmpty()) return

        lyricTick.lines?.forEach { line ->
            val text = line.text
            // Lines with null or blank text produce no row.
            if (text != null && text.trim().isNotEmpty()) {
                // Rows needed under scalePaint: text 500 wide with maxEdge 300 gives 500/300
                // truncated to 1, plus 1, so 2; an exact 600 gives 3.
                val multiple = ((scalePaint.measureText(text) / maxEdge).toInt()) + 1
                // Splitting happens only when not scaled; a line that needs splitting but has null
                // lyric adds no row here.
                if (!isScale && multiple > 1) {
                    val lyric = line.lyric
                    if (lyric != null) {
                        if (lyric.size == 1) {
                            // One word for the whole line: split its text at spaces and its time in proportion
                            val avgCount = text.length / multiple
                            // The whole line's duration, shared between rows in proportion to
                            // their characters.
                            val avdDuration = line.stop - line.start
                            // beginIndex and endIndex bound the current row's characters, and
                            // beginStart is the running boundary time, carried from one iteration
                            // to the next.
                            var beginIndex: Int
                            var beginStart = 0
                            var endIndex = 0

                            for (i in 0 until multiple) {
                                val item = LyricItem()
                                val word: Lyric

                                // With multiple equal to 2 only the first and last cases occur;
                                // middle rows appear from 3 rows on.
                                when (i) {
                                    0 -> {
                                        item.start = lyricTick.offset + line.start
                                        endIndex = findWordBreak(text, avgCount)
                                        // Boundary by character share: start 1000, duration 4000,
                                        // length 20 and a break at 8 give 1000 + 8*4000/20 = 2600.
                                        beginStart =
                                            item.start + (endIndex * avdDuration) / text.length
                                        item.end = beginStart
                                        val sub = text.substring(0, endIndex)
                                        // The Lyric time leaves out offset because layoutSegments
                                        // adds offset to it again.
                                        word = Lyric(item.start - lyricTick.offset, sub)
                                        item.layoutSegments(
                                            listOf(word),
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                    multiple - 1 -> {
                                        item.start = beginStart
                                        // The last row ends exactly at the line's stop, so integer
                                        // rounding in the earlier boundaries never shortens the
                                        // line.
                                        item.end = lyricTick.offset + line.stop
                                        val sub = text.substring(endIndex, text.length)
                                        word = Lyric(item.start - lyricTick.offset, sub)
                                        item.layoutSegments(
                                            listOf(word),
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                    else -> {
                                        item.start = beginStart
                                        beginIndex = endIndex
                                        // Each break is sought from the fixed target
                                        // (i+1)*avgCount, not from the previous break, so the
                                        // targets stay evenly spaced.
                                        endIndex = findWordBreak(text, (i + 1) * avgCount)
                                        // Moves the boundary on by this row's share of characters.
                                        beginStart += (endIndex - beginIndex) * avdDuration / text.length
                                        item.end = beginStart
                                        val sub = text.substring(beginIndex, endIndex)
                                        word = Lyric(item.start - lyricTick.offset, sub)
                                        item.layoutSegments(
                                            listOf(word),
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                }

                                // A row whose piece of text is blank is dropped, though its time
                                // span has already advanced beginStart.
                                if (word.word?.trim()?.isNotEmpty() == true) {
                                    lines.add(item)
                                }
                            }
                        } else {
                            // Several words: give each displayed line an equal share of them
                            val rows = minOf(multiple, lyric.size)
                            // Example: 7 words in 3 rows give avgCount 2, so the rows take words
                            // 0-1, 2-3 and 4-6, with the last row taking the remainder.
                            val avgCount = lyric.size / maxOf(rows, 1)
                            for (i in 0 until rows) {
                                val item = LyricItem()
                                when (i) {
                                    0 -> {
                                        item.start = line.start + lyricTick.offset
                                        val words = lyric.subList(i, i + avgCount)
                                        // This row ends when its last word begins, and the next
                                        // row starts at its own first word's time.
                                        item.end = words.last().time + lyricTick.offset
                                        item.layoutSegments(
                                            words,
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                    // When rows is 1 the case 0 above matches first and takes all
                                    // words, so this case only applies from 2 rows on.
                                    rows - 1 -> {
                                        val words = lyric.subList(i * avgCount, lyric.size)
                                        item.start = words.first().time + lyricTick.offset
                                        item.end = line.stop + lyricTick.offset
                                        item.layoutSegments(
                                            words,
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                    else -> {
                                        val words = lyric.subList(i * avgCount, (i + 1) * avgCount)
                                        item.start = words.first().time + lyricTick.offset
                                        item.end = words.last().time + lyricTick.offset
                                        item.layoutSegments(
                                            words,
                                            lyricTick.offset,
                                            paint,
                                            scalePaint,
                                            maxEdge,
                                            isScale
                                        )
                                    }
                                }
                                lines.add(item)
                            }
                        }
                    }
                } else {
                    // Unsplit path: one row spans the whole line with all its words, and
                    // layoutSegments may still wrap it onto several drawn lines.
                    val item = LyricItem()
                    item.start = lyricTick.offset + line.start
                    item.end = lyricTick.offset + line.stop
                    item.layoutSegments(line.lyric, lyricTick.offset, paint, scalePaint, maxEdge, isScale)
                    lines.add(item)
                }
            }
            if ((line.lyric?.size ?: 0) > 1) multiLine = true
        }

    }

    /**
     * Returns the position just after the nearest space at or before index, or index when there
     * is none. For "ab cd" with index 3 it returns 3.
     */
    private fun findWordBreak(text: String, index: Int) =
        ((index downTo 0).firstOrNull { text[it].toString() == " " } ?: (index - 1)) + 1

    /**
     * @return Triple( 静默开始时间，下一个要唱的时间，当前时间)
     */
    fun findSegment(curTime: Int): Triple<Int, Int, Int> {
        // current is returned unchanged unless curTime falls inside a row, in which case it snaps
        // to that row's start.
        var current = curTime
        val size = lines.size
        // nextStart stays curTime when no case matches, including when lines is empty.
        var nextStart = curTime
        for ((index, value) in lines.withIndex()) {
            if (index == 0 && current < value.start) {
                nextStart = value.start
                break
            }
            // Past the last row nothing follows, shown as Int.MAX_VALUE; this check comes before
            // the in-row check, so a time exactly at the last end counts as past.
            if (index == size - 1 && current >= value.end) {
                nextStart = Int.MAX_VALUE
                break
            }
            if (current >= value.start && current < value.end) {
                nextStart = value.start
                current = value.start
                break
            }
            // In the gap after this row: rows 1000-3000 and 5000-7000 with curTime 4000 give
            // nextStart 5000.
            if (index < size - 1 && current >= value.end && current < lines[index + 1].start) {
                nextStart = lines[index + 1].start
                break
            }
        }

        // Derived from nextStart: 5000 gives 1000, 2500 gives 2500 % 1000 = 500, and anything
        // below 1000 gives 0.
        val complete = if (nextStart >= 1000) {
            if (nextStart >= 4000) nextStart - 4000 else nextStart % 1000
        } else 0

        return Triple(complete, nextStart, current)
    }

    /**
     * One display row: a time span plus the word pieces laid out for it.
     */
    class LyricItem {
        /**
         * Uninitialized until layoutSegments runs; both draw methods skip the row until then.
         */
        lateinit var printSegments: ArrayList<PrintSegment>
        /**
         * After layout this is the scalePaint line height times the number of wrapped lines, that
         * is, the row's total height.
         */
        var lineHeight = 0f
            private set
        /**
         * Row time bounds with offset included; end must be set before layoutSegments, because
         * calcWordWidth reads it for the last word.
         */
        var start = 0
        var end = 0

        /**
         * Wraps the words into lines no wider than maxEdge, as measured with scalePaint, and
         * records for each piece its x and baseline under both paints plus its time and duration.
         */
        fun layoutSegments(
            words: List<Lyric>?,
            offset: Int,
            paint: TextPaint,
            scalePaint: TextPaint,
            maxEdge: Float,
            isScale: Boolean,
        ) {
            // Layout happens once per item; later calls keep the first result.
            if (::printSegments.isInitialized) return
            printSegments = arrayListOf()

            // Null words leave an empty list and a lineHeight of 0.
            if (words == null) return

            // Baseline offset that centers text vertically in a line box: half the box height plus
            // half of ascent minus descent.
            val linePaintOffset =
                (paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 +
                        (abs(paint.ascent()) - paint.descent()) / 2

            val scaleLinePaintOffset =
                (scalePaint.fontMetrics.bottom - scalePaint.fontMetrics.top) / 2 +
                        (abs(scalePaint.ascent()) - scalePaint.descent()) / 2

            // Lines are spaced by the scaled paint's height for both paints.
            lineHeight = scalePaint.fontMetrics.bottom - scalePaint.fontMetrics.top

            var lineCount = 0
            var width = 0f
            var scaleWidth = 0f
            val lineSegment = mutableListOf<PrintSegment>()

            // Moves the pending line into the receiver, first centering it when isScale by
            // shifting each piece by half the width left unused.
            fun ArrayList<PrintSegment>.addLineSegment() {
                if (lineSegment.isEmpty()) return
                lineCount++
                if (isScale) {
                    lineSegment.forEach {
                        if (isScale) it.left += (maxEdge / 2) - (width / 2)
                        it.scaleLeft += (maxEdge / 2) - (scaleWidth / 2)
                    }
                }
                addAll(lineSegment)
                lineSegment.clear()
            }

            words.forEachIndexed { index, word ->
                if (word.word == null) return@forEachIndexed
                val segment = PrintSegment()
                segment.textWidth = paint.measureText(word.word)
                segment.scaleWidth = scalePaint.measureText(word.word)
                segment.segment = word.word
                // A word too wide on its own is cut at its last spaces until the head fits, and
                // that head becomes a line by itself.
                if (segment.scaleWidth > maxEdge) {
                    var lastSpace = -1
                    // Each pass drops the text after the last space; once no space is left, the
                    // loop stops even if the text is still too wide.
                    while (scalePaint.measureText(segment.segment) > maxEdge) {
                        val space = segment.segment.lastIndexOf(' ', segment.segment.length)
                        if (space == -1) break
                        lastSpace = space
                        segment.segment = segment.segment.substring(0, space)
                    }
                    // The arguments follow PrintSegment's declared order; the head starts at the
                    // current width, on the current line.
                    val tmpSegment = PrintSegment(
                        segment.segment,
                        paint.measureText(segment.segment),
                        lineCount * lineHeight + linePaintOffset,
                        width,
                        lineCount * lineHeight,
                        lineCount * lineHeight + lineHeight,
                        scalePaint.measureText(segment.segment),
                        scaleWidth,
                        lineCount * lineHeight + scaleLinePaintOffset,
                        word.time + offset,
                        calcWordWidth(words, offset, index, word))

                    width += tmpSegment.textWidth
                    scaleWidth += tmpSegment.scaleWidth
                    lineSegment.add(tmpSegment)
                    // Flushing the head line bumps lineCount, so any remainder starts on a new
                    // line.
                    printSegments.addLineSegment()
                    // With no space anywhere the whole word was placed as one piece and nothing is
                    // left over.
                    if (lastSpace == -1) {
                        width = 0f
                        scaleWidth = 0f
                        return@forEachIndexed
                    }
                    // The remainder is the text after the last cut space, and it goes through
                    // normal placement below with the widths reset.
                    segment.segment = word.word.substring(lastSpace + 1)
                    segment.textWidth = paint.measureText(segment.segment)
                    segment.scaleWidth = scalePaint.measureText(segment.segment)
                    width = 0f
                    scaleWidth = 0f
                }
                // When this piece would push the line past maxEdge, the pending pieces are
                // flushed, and centered if isScale, and this piece starts the next line at x 0.
                if (segment.scaleWidth + scaleWidth > maxEdge) {
                    segment.left = 0f
                    segment.scaleLeft = 0f
                    // lineCount goes up before this piece's baseline is set below, so the piece
                    // lands on the new line.
                    lineCount++
                    if (isScale) {
                        lineSegment.forEach {
                            if (isScale) it.left += (maxEdge / 2) - (width / 2)
                            it.scaleLeft += (maxEdge / 2) - (scaleWidth / 2)
                        }
                    }
                    printSegments.addAll(lineSegment)
                    lineSegment.clear()
                    width = 0f
                    scaleWidth = 0f
                } else {
                    segment.left = width
                    segment.scaleLeft = scaleWidth
                }
                // Widths accumulate after the left positions are taken, so each piece starts where
                // the previous one ended.
                scaleWidth += segment.scaleWidth
                width += segment.textWidth
                // Example: with lineHeight 40, a piece on the third line (lineCount 2) gets
                // scaleTop 80 and scaleBottom 120.
                segment.baseline = lineCount * lineHeight + linePaintOffset
                segment.scaleBaseline = lineCount * lineHeight + scaleLinePaintOffset
                segment.scaleTop = lineCount * lineHeight
                segment.scaleBottom = segment.scaleTop + lineHeight
                // start includes offset; length is the time until the next word, computed by
                // calcWordWidth.
                segment.start = word.time + offset
                segment.length = calcWordWidth(words, offset, index, word)
                lineSegment.add(segment)
            }
            // Flushes the final line, which the loop itself never closes.
            if (lineSegment.isNotEmpty()) {
                if (isScale) {
                    lineSegment.forEach {
                        if (isScale) it.left += (maxEdge / 2) - (width / 2)
                        it.scaleLeft += (maxEdge / 2) - (scaleWidth / 2)
                    }
                }
                lineCount++
                printSegments.addAll(lineSegment)
            }

            // Turns the single-line height into the row's total height, for example 40 times 3
            // lines gives 120.
            lineHeight *= lineCount.toFloat()
        }

        /**
         * For a word that is not last this is the next word's time minus its own; for the last
         * word it is end - word.time - offset, the time left in the row, so offset 100, end 5100
         * and time 4000 give 1000.
         */
        private fun calcWordWidth(
            words: List<Lyric>?,
            offset: Int,
            index: Int,
            word: Lyric,
        ): Int {
            val beginTime = if (index == words!!.size - 1) offset else word.time
            val endTime =
                if (index == words.size - 1) end - word.time else words[index + 1].time
            return endTime - beginTime
        }

        /**
         * Paints the row in the scaled layout with duration counted from the row's start: a piece
         * is all scalePaint once its time is over, all paint before it begins, and split between
         * the two in between.
         */
        fun draw(
            canvas: Canvas,
            paint: TextPaint,
            scalePaint: TextPaint,
            duration: Long,
            offsetX: Float,
            offsetY: Float,
        ) {
            if (!::printSegments.isInitialized) return
            printSegments.forEach {
                when {
                    // Piece times include offset, so subtracting start makes them relative, like
                    // duration.
                    duration > it.length + it.start - start -> {
                        canvas.drawText(
                            it.segment,
                            it.scaleLeft + offsetX,
                            it.scaleBaseline + offsetY,
                            scalePaint
                        )
                    }
                    duration < it.start - start -> {
                        canvas.drawText(
                            it.segment,
                            it.scaleLeft + offsetX,
                            it.scaleBaseline + offsetY,
                            paint
                        )
                    }
                    else -> {
                        // Width already sung, in proportion to elapsed time: scaleWidth 80, a
                        // piece 200 after row start with length 400, and duration 400 give
                        // 80*200/400 = 40.
                        val rightWidth =
                            it.scaleWidth * (duration - it.start + start).toFloat() / it.length
                        // The part from the piece's left edge up to rightWidth is handed to
                        // autoClip and drawn with scalePaint.
                        canvas.autoClip(
                            it.scaleLeft + offsetX,
                            it.scaleTop + offsetY,
                            it.scaleLeft + rightWidth + offsetX,
                            it.scaleBottom + offsetY
                        ) {
                            canvas.drawText(
                                it.segment,
                                it.scaleLeft + offsetX,
                                it.scaleBaseline + offsetY,
                                scalePaint
                            )
                        }
                        // The rest of the piece, from rightWidth to its full scaleWidth, is drawn
                        // with paint.
                        canvas.autoClip(
                            it.scaleLeft + rightWidth + offsetX,
                            it.scaleTop + offsetY,
                            it.scaleLeft + it.scaleWidth + offsetX,
                            it.scaleBottom + offsetY
                        ) {
                            canvas.drawText(
                                it.segment,
                                it.scaleLeft + offsetX,
                                it.scaleBaseline + offsetY,
                                paint
                            )
                        }
                    }
                }
            }
        }

        /**
         * Draws every piece with the one paint p, using the scaled coordinates when isScale is set
         * and the unscaled left and baseline otherwise.
         */
        fun draw(
            canvas: Canvas,
            p: TextPaint,
            isScale: Boolean,
            offsetX: Float,
            offsetY: Float,
        ) {
            if (!::printSegments.isInitialized) return
            printSegments.forEach {
                if (isScale) {
                    canvas.drawText(
                        it.segment,
                        it.scaleLeft + offsetX,
                        it.scaleBaseline + offsetY,
                        p
                    )
                } else {
                    canvas.drawText(it.segment, it.left + offsetX, it.baseline + offsetY, p)
                }
            }
        }

    }

}
