/*
 * Draws time-synced lyric lines, highlights the line that matches the playback position, scrolls
 * to keep it in view, and can show a row of countdown dots and a countdown number before a resume
 * point. The host passes a LyricInfo to setLyricInfo, which lays its lines out for the current
 * width. The host then calls resume and feeds positions to updatePlaybackTime, which picks the
 * current line and posts scroll tasks. onDraw renders everything from scrollOffset, currentLineIdx
 * and playState. Touch input goes through TouchConsumer, which moves scrollOffset by dragging or
 * by an OverScroller fling that computeScroll copies back each frame. setResumeTimes arms
 * countdown state that later updatePlaybackTime calls act on.
 */
package com.ralsavo.produce.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.produce.R

class LrcView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    /**
     * Only ever checked for null, when a tap lands on the indicator play icon.
     */
    var onClickIndicatorPlayListener: OnClickIndicatorPlayListener? = null
    /**
     * Paint for lines drawn without highlight. onDraw rewrites its colour, size, bold flag and
     * stroke before each line, so its state reflects only the last line drawn.
     */
    private val lrcTextPaint by lazy { TextPaint() }
    /**
     * Paint for the highlighted part of the current line. Its colour is set once in init from
     * highlightColor.
     */
    private val lrcCurTextPaint by lazy { TextPaint() }
    private val indicatorPaint by lazy { Paint() }
    /**
     * Bounds of the play icon. They are recomputed on each frame that shows the indicator, and
     * isTouchOnIndicator hit-tests against the bounds from the latest such frame.
     */
    private val indicatorRect by lazy { Rect() }
    private val countDownPaint by lazy { Paint() }
    private val countDownTextPaint by lazy { Paint() }
    private val countDownTextRect by lazy { Rect() }
    /**
     * Recomputed on every onDraw as the number of whole lines that fit in the view height, counted
     * from the first visible line.
     */
    private var visibleLineCount = 0
    /**
     * Scale from 0 to 1 that onDraw multiplies into the alpha of the text, countdown and indicator
     * paints. Left at 0, lines draw fully transparent.
     */
    internal var contentAlpha = 0f

    /**
     * 当前是否显示线条及歌词首句时间
     */
    internal var indicatorShowing = false

    /**
     * 当前播放的毫秒数
     */
    private var playPosition = 0L
    /**
     * Null until setLyricInfo is called. lrcCount and isLyricEmpty treat null as zero lines.
     */
    private var lyricInfo: LyricInfo? = null
    /**
     * Blends the current line's text size between lrcTextSize and lrcCurTextSize when step
     * scrolling is on. Init sets it to 1, which gives the full current size.
     */
    internal var animationFraction = 0f
    /**
     * Posted by updateCurrentLine and after a touch ends, and run directly by resume. reset
     * removes any pending post of it.
     */
    private val scrollRunnable = ScrollToLineTask(this)
    private val stepScrollRunnable = ScrollStepTask(this)
    /**
     * Supplies fling positions. computeScroll copies its currY into scrollOffset while a fling
     * runs.
     */
    private val overScroller by lazy { OverScroller(context, DecelerateInterpolator()) }
    /**
     * True while a finger is down and user scrolling is enabled. While it is true,
     * updateCurrentLine only redraws and never posts an auto-scroll.
     */
    internal var scrolling = false
    /**
     * Index of the line whose start time is the latest one not after the playback position, as
     * found by updateCurrentLine.
     */
    internal var currentLineIdx = 0
    private val touchConsumer by lazy { TouchConsumer() }
    /**
     * Pixel offset subtracted from every line's top in onDraw. At 0 the first line sits in the top
     * slot, and it equals getLineTop(i) when line i sits there.
     */
    internal var scrollOffset = 0f
    private val hideIndicatorRunnable = HideIndicatorTask(this)
    /**
     * Set when resumeCheckRunnable is posted near resumeStart. updatePlaybackTime treats it like a
     * running timer, so it does not post that check again.
     */
    private var indicatorHiding = false
    private val resumeCheckRunnable = ResumeCheckTask(this)
    /**
     * Number of countdown dots drawn. It is set to the whole seconds left until resumeEnd.
     */
    internal var countDownCount = 0
    private var resumePending = false
    /**
     * resumeStart and resumeEnd are in milliseconds, because they are compared directly with
     * playback positions.
     */
    private var resumeStart = 0
    private var resumeEnd = 0
    private var resumeLineIndex = 0
    /**
     * Created in setResumeTimes. It is cancelled and nulled by resetResumeState.
     */
    internal var resumeTimer: CountDownTimer? = null
    private var countDownText: TextView? = null
    private val countDownRunnable = CountDownStartTask(this)
    /**
     * Created by startCountDown. seekCounting stays true until cancelCountDown, which stops
     * updatePlaybackTime from creating a second one.
     */
    internal var seekTimer: CountDownTimer? = null
    private var seekCounting = false
    /**
     * Set as the last step of setResumeTimes. While it is true, updatePlaybackTime holds the
     * displayed line at resumeEnd instead of the real position.
     */
    private var countDownPending = false
    private var taskPending = false
    /**
     * Called at the end of every touch gesture when user scrolling is enabled, before any
     * snap-back or fling.
     */
    private var userScrollListener: (() -> Unit)? = null

    /**
     * 播放状态
     */
    private var playState = 0 //0：默认， 1：播放， 2：暂停， 3：停止 4:重置
    /**
     * Total length in milliseconds, taken from updatePlaybackTime. While it is 0, setResumeTimes
     * skips its near-the-end check.
     */
    private var duration = 0L

    /** 歌词总行数 */
    private val lrcCount: Int get() = lyricInfo?.lines?.size ?: 0

    /** 歌词是否为空 */
    private val isLyricEmpty: Boolean get() = lyricInfo?.lines?.isEmpty() != false

    /**
     * WITHOUT_MUSIC turns off current-line highlighting, automatic line changes and auto-scroll
     * after touch, and turns on the seek countdown.
     */
    private var songType = SongType.NONE
    /**
     * Cleared by setResumeTimes when less than 10.3 s remain. Only reset_ sets it back to true.
     */
    private var allowSeek = true
    /**
     * Vertical shader built by updateGradient and assigned to lrcTextPaint.
     */
    private var fadeGradient: LinearGradient? = null

    private var lrcTextSize = 0f
    private var lrcCurTextSize = 0f
    private var lrcLineSpace = 0f
    /**
     * Milliseconds after a touch ends before scrollRunnable is posted to resume auto-scroll.
     */
    private var touchDelay = 0L
    /**
     * Delay in milliseconds before hideIndicatorRunnable runs after a touch ends, when the
     * indicator is enabled.
     */
    private var indicatorHideDelay = 0L
    private var normalColor = 0
    private var currentLineColor = 0

    /**
     * 歌词当前行文字颜色
     */
    private var highlightColor = 0
    private var indicatorTextSize = 0f
    private var indicatorTextColor = 0
    private var secondaryColor = 0
    private var tertiaryColor = 0
    private var indicatorLineColor = 0

    /**
     * 歌词滚动时选中行的文字颜色
     */
    private var currentIndicateColor = 0
    private var indicatorMargin = 0f

    /**
     * 歌词滚动到选中行时播放按钮与线的距离
     */
    private var iconLineGap = 0f

    /**
     * 指示线的宽度
     */
    private var indicatorLineWidth = 0f
    /**
     * Size of the play icon; it sets the size of indicatorRect on each indicator frame.
     */
    private var iconWidth = 0f
    private var iconHeight = 0f
    private var playDrawable: Drawable? = null
    /**
     * When false, the indicator is a single full-width line with no icon and no time text.
     */
    private var showPlayIcon = false
    private var currentTextBold = false
    private var indicatorTextBold = false
    /**
     * The initial true is replaced in init by the attribute, whose default is false.
     */
    private var enableShowIndicator = true
    private var userScrollEnabled = false
    private var currentStrokeWidth = 0f
    private var scrollFriction = 0f
    private var countDownRadius = 0f
    private var countDownColor = 0
    private var countDownTextColor = 0
    /**
     * The dot row is centred as if all countDownDotCount dots were drawn, even when countDownCount
     * is smaller.
     */
    private var countDownDotCount = 0
    private var countDownDotGap = 0f
    /**
     * Added twice together with countDownRadius to form the base top of the lyric area, which
     * leaves room for the dot row.
     */
    private var lrcTopPadding = 0f
    /**
     * Lengths in pixels of the transparent fade at the bottom and top edges. updateGradient turns
     * them into gradient stops.
     */
    internal var fadeBottom = 0f
    internal var fadeTop = 0f
    /**
     * When false, a paused current line is drawn whole, with no partial progress highlight.
     */
    private var allowPausedScroll = false
    private var wrapLines = true
    private var lineStep = 1
    private var stepScrollEnabled = false
    /**
     * Becomes true once a mostly vertical move passes the touch slop. A gesture with it set never
     * counts as a click.
     */
    private var userDragging = false
    private var autoScrollEnabled = true
    /**
     * touchY moves to each new finger position, while touchX keeps the x of the finger-down point.
     * So horizontal distance is always measured from the start of the gesture.
     */
    private var touchY = 0f
    private var touchX = 0f
    private var lrcCurTextSize_ = 0f

    /**
     * Reads every styled attribute before recycle, then configures the paints and the fling
     * friction. LayoutReadyTask is posted so it runs on a later pass of the message loop rather
     * than inside the constructor.
     */
    init {
        val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.LrcView)
        lrcTextSize = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcTextSize, DisplayUtil.sp(15f))
        // Defaults to lrcTextSize, so the current line is not enlarged unless the attribute is
        // set.
        lrcCurTextSize = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcCurrentTextSize, lrcTextSize)
        lrcCurTextSize_ = DisplayUtil.dp(lrcCurTextSize)
        lrcLineSpace = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcLineSpace, DisplayUtil.dp(10f))
        touchDelay = obtainStyledAttributes.getInt(R.styleable.LrcView_lrcTouchDelay, 3500).toLong()
        indicatorHideDelay = obtainStyledAttributes.getInt(R.styleable.LrcView_lrcIndicatorHideDelay, 2500).toLong()
        normalColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcNormalColor, -7829368)
        currentLineColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcCurrentLineColor, -16776961)
        highlightColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcHighlightColor, -65536)
        indicatorTextSize = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIndicatorTextSize, DisplayUtil.sp(13f))
        indicatorTextColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcIndicatorTextColor, -7829368)
        currentIndicateColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcCurrentIndicateColor, -7829368)
        indicatorLineColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcIndicatorLineColor, -7829368)
        // Secondary and tertiary colours fall back to normalColor when not set.
        secondaryColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcSecondaryColor, normalColor)
        tertiaryColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcTertiaryColor, normalColor)
        indicatorMargin = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIndicatorMargin, DisplayUtil.dp(5f))
        iconLineGap = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIconLineGap, DisplayUtil.dp(3f))
        indicatorLineWidth = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIndicatorLineWidth, DisplayUtil.dp(1f))
        iconWidth = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIconWidth, DisplayUtil.dp(20f))
        iconHeight = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcIconHeight, DisplayUtil.dp(20f))
        playDrawable = obtainStyledAttributes.getDrawable(R.styleable.LrcView_lrcPlayDrawable)
        currentTextBold = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcCurrentTextBold, false)
        indicatorTextBold = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcIndicatorTextBold, false)
        showPlayIcon = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcShowPlayIcon, false)
        enableShowIndicator = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcEnableShowIndicator, false)
        userScrollEnabled = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcUserScrollEnabled, true)
        currentStrokeWidth = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcCurrentStrokeWidth, DisplayUtil.dp(0.75f))
        // Read with base and parent base 1, so a value of 50% gives 0.5. When absent, the platform
        // scroll friction is used.
        scrollFriction = obtainStyledAttributes.getFraction(R.styleable.LrcView_lrcScrollFriction, 1, 1, ViewConfiguration.getScrollFriction())
        countDownRadius = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcCountDownRadius, DisplayUtil.dp(6f))
        countDownColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcCountDownColor, -7829368)
        countDownTextColor = obtainStyledAttributes.getColor(R.styleable.LrcView_lrcCountDownTextColor, -7829368)
        countDownDotCount = obtainStyledAttributes.getInt(R.styleable.LrcView_lrcCountDownDotCount, 4)
        countDownDotGap = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcCountDownDotGap, DisplayUtil.dp(8f))
        lrcTopPadding = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcTopPadding, DisplayUtil.dp(12f))
        fadeBottom = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcFadeBottom, 0f)
        fadeTop = obtainStyledAttributes.getDimension(R.styleable.LrcView_lrcFadeTop, 0f)
        allowPausedScroll = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcAllowPausedScroll, false)
        wrapLines = obtainStyledAttributes.getBoolean(R.styleable.LrcView_lrcWrapLines, true)
        lineStep = obtainStyledAttributes.getInt(R.styleable.LrcView_lrcLineStep, 1)
        stepScrollEnabled = lineStep > 1
        // Must come after all reads, because the typed array cannot be used once it is recycled.
        obtainStyledAttributes.recycle()
        lrcTextPaint.isAntiAlias = true
        lrcTextPaint.textAlign = Paint.Align.LEFT
        lrcTextPaint.textSize = lrcTextSize
        lrcTextPaint.style = Paint.Style.FILL
        lrcTextPaint.style = Paint.Style.FILL_AND_STROKE
        lrcTextPaint.setShadowLayer(3f, 0f, .5f, resources.getColor(R.color.produce_color_black4d))
        lrcCurTextPaint.isAntiAlias = true
        lrcCurTextPaint.textAlign = Paint.Align.LEFT
        lrcCurTextPaint.textSize = lrcCurTextSize
        lrcCurTextPaint.color = highlightColor
        lrcCurTextPaint.strokeWidth = currentStrokeWidth
        lrcCurTextPaint.style = Paint.Style.FILL_AND_STROKE
        lrcCurTextPaint.setShadowLayer(3f, 0f, .5f, resources.getColor(R.color.produce_color_black4d))
        indicatorPaint.isAntiAlias = true
        indicatorPaint.textAlign = Paint.Align.LEFT
        indicatorPaint.strokeWidth = indicatorLineWidth
        indicatorPaint.color = indicatorLineColor
        indicatorPaint.textSize = indicatorTextSize
        countDownPaint.isAntiAlias = true
        countDownPaint.color = countDownColor
        countDownTextPaint.isAntiAlias = true
        countDownTextPaint.color = -1
        countDownTextPaint.textSize = DisplayUtil.sp(15f)
        countDownTextPaint.typeface = Typeface.SERIF
        overScroller.setFriction(scrollFriction)
        post(LayoutReadyTask(this@LrcView))
        // Starting at 1 draws the current line at its full size until an animation changes the
        // value.
        animationFraction = 1f
    }

    /**
     * Space left for text after padding and one iconLineGap on each side. For example, width 1080
     * with padding 40 and 40 and gap 9 gives 982. It is negative before the view has a width.
     */
    private val lrcWidth get() = width - paddingLeft - paddingRight - iconLineGap * 2

    /**
     * Lays the lines out before storing them, using the width at call time, so it should be called
     * after the view is measured. reset sets lyricInfo to null, so the assignment has to come
     * after it. A 300 ms animator with FadeUpdateListener then starts.
     */
    fun setLyricInfo(lrc: LyricInfo) {
        lrc.layoutLines(lrcTextPaint, lrcCurTextPaint, lrcWidth, wrapLines)
        reset()
        lyricInfo = lrc
        val ofFloat = ValueAnimator.ofFloat(0f, 1f)
        ofFloat.addUpdateListener(FadeUpdateListener(this@LrcView))
        ofFloat.duration = 300
        ofFloat.start()
    }

    /**
     * Draws, in order, the countdown dots, then up to one screen of lines from the first visible
     * index, then the indicator. Each line's y is its getLineTop plus the base top, minus
     * scrollOffset.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isLyricEmpty) return
        val indicatedIdx = indicateLineIdx
        // When not touching and resting exactly on the current line's top, drawing starts at the
        // current line. Otherwise it starts at the line whose top is nearest scrollOffset.
        val firstVisibleIdx = if (!scrolling && scrollOffset == getLineTop(currentLineIdx)) currentLineIdx else indicatedIdx
        val lyric = lyricInfo!!
        // Dots appear only while playing, after resumeStart, and never for WITHOUT_MUSIC.
        if (songType != SongType.WITHOUT_MUSIC && countDownCount > 0 && playPosition > resumeStart && playState == 1) {
            val dotY = lrcTopPadding + countDownRadius + paddingTop
            val viewWidth = width.toFloat()
            val dotCount = countDownDotCount
            // Width left after the full dot row, for example 1080 - 3*24 - 2*4*18 = 864 with 4
            // dots, gap 24 and radius 18. Half of it, 432, is the left edge, so dot 0 is centred
            // at 450 and dot 1 at 510.
            val dotsWidthLeft = viewWidth - (dotCount - 1) * countDownDotGap - 2 * dotCount * countDownRadius
            val dotsStart = dotsWidthLeft / 2.0f
            for (dot in 0 until countDownCount) {
                canvas.drawCircle((countDownRadius * 2 * dot) + (countDownDotGap * dot) + dotsStart + countDownRadius, dotY, countDownRadius, countDownPaint)
            }
        }
        // Base top of the lyric area, for example (12 + 6) * 2 + paddingTop = 36 + paddingTop.
        var firstLineTop = (lrcTopPadding + countDownRadius) * 2 + paddingTop
        val lineLeft = (width - lrcWidth) / 2f
        // Adds line height plus spacing until the total passes the view height. With heights 60,
        // spacing 30 and height 400, the fifth line makes 450, so 4 lines count as visible.
        visibleLineCount = lrcCount - firstVisibleIdx
        var usedHeight = 0f
        for (idx in firstVisibleIdx until lrcCount) {
            usedHeight += lyric.lines[idx].lineHeight + lrcLineSpace
            if (usedHeight > height) {
                visibleLineCount = idx - firstVisibleIdx
                break
            }
        }
        var newVisibleLineCount = visibleLineCount.coerceAtMost(lrcCount - firstVisibleIdx)
        for (idx in 0 until firstVisibleIdx) {
            if (idx > 0) {
                firstLineTop += lyric.lines[idx - 1].lineHeight + lrcLineSpace
            }
        }

        // In step mode no more than lineStep lines are drawn.
        if (stepScrollEnabled) {
            val newVisibleLineCount2 = lineStep
            if (newVisibleLineCount2 <= newVisibleLineCount) {
                newVisibleLineCount = newVisibleLineCount2
            }
        }
        val endIdx = firstVisibleIdx + newVisibleLineCount
        var lineTop = firstLineTop
        for (idx in firstVisibleIdx until endIdx) {
            if (idx > 0) {
                lineTop += lyric.lines[idx - 1].lineHeight + lrcLineSpace
            }
            // True only in step mode with playState 0, and only for the first drawn line, which
            // then uses the enlarged size.
            val isCurrentAndPaused = stepScrollEnabled && playState == 0 && idx == firstVisibleIdx
            // The current-line style in the else branch is used only for currentLineIdx while
            // playState is 1 or 2 and the song type is not WITHOUT_MUSIC. Every other line takes
            // one of the three styles below.
            if (currentLineIdx != idx || ((playState != 1 && playState != 2) || songType == SongType.WITHOUT_MUSIC)) {
                // In step mode the line just before the current one shrinks as animationFraction
                // goes from 0 to 1. For example, sizes 20 and 15 at fraction 0.4 give 20 - 5*0.4 =
                // 18.
                if (stepScrollEnabled && currentLineIdx - 1 == idx && (playState == 1 || playState == 2)) {
                    lrcTextPaint.isFakeBoldText = false
                    lrcTextPaint.color = normalColor
                    lrcTextPaint.textSize = lrcCurTextSize - (lrcCurTextSize - lrcTextSize) * this.animationFraction
                    lrcTextPaint.strokeWidth = 0f
                } else if (indicatedIdx == idx && indicatorShowing) {
                    lrcTextPaint.isFakeBoldText = indicatorTextBold
                    lrcTextPaint.color = currentIndicateColor
                    lrcTextPaint.textSize = lrcTextSize
                    lrcTextPaint.strokeWidth = 0f
                } else {
                    lrcTextPaint.isFakeBoldText = false
                    lrcTextPaint.color = normalColor
                    lrcTextPaint.textSize = if (isCurrentAndPaused) lrcCurTextSize else lrcTextSize
                    lrcTextPaint.strokeWidth = 0f
                }
            } else {
                lrcTextPaint.color = currentLineColor
                lrcTextPaint.isFakeBoldText = currentTextBold
                lrcTextPaint.strokeWidth = currentStrokeWidth
                if (stepScrollEnabled) {
                    // The reverse blend of the shrinking line, for example 15 + 5*0.4 = 17. Both
                    // paints get it so the plain and highlighted parts stay the same size.
                    lrcTextPaint.textSize = (lrcCurTextSize - lrcTextSize) * this@LrcView.animationFraction + lrcTextSize
                    lrcCurTextPaint.textSize = (lrcCurTextSize - lrcTextSize) * this@LrcView.animationFraction + lrcTextSize
                } else {
                    lrcTextPaint.textSize = lrcCurTextSize
                }
            }
            // Every branch above has just set a colour, which also resets the alpha, so this
            // multiply does not build up from one line to the next.
            lrcTextPaint.alpha = (contentAlpha * lrcTextPaint.alpha).toInt()
            val alpha = (contentAlpha * 255.0f).toInt()
            countDownPaint.alpha = alpha
            indicatorPaint.alpha = alpha
            lrcCurTextPaint.alpha = alpha
            // Screen y of this line after applying the scroll offset.
            val drawY = lineTop - scrollOffset
            if (isCurrentAndPaused) {
                lyric.lines[idx].draw(canvas, lrcTextPaint, true, lineLeft, drawY)
            } else if (idx == currentLineIdx && ((playState == 1 || playState == 2) && songType != SongType.WITHOUT_MUSIC)) {
                // Parsed as (not allowPausedScroll and paused) or WITHOUT_MUSIC. The outer
                // condition already excludes WITHOUT_MUSIC, so only the paused case reaches here.
                if (!allowPausedScroll && playState == 2 || songType == SongType.WITHOUT_MUSIC) {
                    lyric.lines[idx].draw(canvas, lrcTextPaint, true, lineLeft, drawY)
                } else {
                    // Before the line's start time the current line is still drawn with the plain
                    // paint.
                    if (playPosition < lyric.lines[idx].start) {
                        lyric.lines[idx].draw(canvas, lrcTextPaint, true, lineLeft, drawY)
                    } else if (songType != SongType.WITHOUT_MUSIC && lyric.multiLine) {
                        lyric.lines[idx].draw(canvas, lrcTextPaint, lrcCurTextPaint, playPosition - lyric.lines[idx].start, lineLeft, drawY)
                    } else {
                        lyric.lines[idx].draw(canvas, lrcCurTextPaint, true, lineLeft, drawY)
                    }
                }
            } else {
                lyric.lines[idx].draw(canvas, lrcTextPaint, false, lineLeft, drawY)
            }
        }
        if (indicatorShowing) {
            val segment = lyric.lines[0].printSegments[0]
            val baseTop = (lrcTopPadding + countDownRadius) * 2 + paddingTop
            val centerY = (segment.scaleTop + segment.scaleBottom) / 2f + baseTop
            if (showPlayIcon) {
                // The icon sits at the left edge, centred vertically on the indicator.
                indicatorRect.left = 0
                indicatorRect.top = (centerY - iconHeight / 2f).toInt()
                indicatorRect.right = (indicatorRect.left + iconWidth).toInt()
                indicatorRect.bottom = (indicatorRect.top + iconHeight).toInt()
                playDrawable?.bounds = indicatorRect
                playDrawable?.draw(canvas)
                // The time label shows the start of the line nearest the scroll position.
                val timeText = DisplayUtil.formatTime(lyric.lines[indicatedIdx].start)
                val measureText = indicatorPaint.measureText(timeText)
                indicatorPaint.color = indicatorLineColor
                val lineStart = indicatorRect.right + iconLineGap
                // The line stops short of the right edge by the label width, two gaps and the end
                // padding, so the label fits after it.
                val lineEnd = (width - (measureText + (iconLineGap * 2)) - paddingEnd).toFloat()
                val lineWidth = indicatorLineWidth
                canvas.drawLine(lineStart, centerY - (lineWidth / 2f), lineEnd, (lineWidth / 2f) + centerY, indicatorPaint)
                if (showPlayIcon) {
                    canvas.drawText(timeText, lineEnd + iconLineGap, segment.baseline + baseTop, indicatorPaint.apply {
                        color = indicatorTextColor
                    })
                    return
                }
                return
            }
            // Without the icon, the line spans the whole view width.
            canvas.drawLine(0f, centerY - (indicatorLineWidth / 2f), width.toFloat(), (indicatorLineWidth / 2f) + centerY, indicatorPaint)

        }
    }

    private val fitRowSizeReorder: Int
        get() {
            var totalHeight = 0f
            for (idx in lrcCount - 1 downTo 0) {
                val lyric = lyricInfo ?: return lrcCount
                val line = lyric.lines[idx]
                totalHeight += line.lineHeight + lrcLineSpace
                if (totalHeight > height) {
                    return lrcCount - idx
                }
            }
            return lrcCount
        }

    /**
     * Finds the line whose start is not after the time and whose next line starts after it. With
     * starts 0, 5000 and 9000, a time of 6000 gives 1. A time before every start gives 0, and a
     * time past the last start gives the last index.
     */
    private fun updateCurrentLine(time: Long) {
        if (isLyricEmpty) return
        val lineIdx: Int = lyricInfo?.let {
            val size = it.lines.size
            var idx = 0
            while (idx < size) {
                if (time < it.lines[idx].start) {
                    idx++
                } else {
                    if (idx == size - 1) {
                        return@let size - 1
                    }
                    if (time >= it.lines[idx + 1].start) {
                        idx++
                    } else {
                        return@let idx
                    }
                }
            }
            0
        } ?: 0

        // When the line is unchanged, or for WITHOUT_MUSIC, it only redraws, so a WITHOUT_MUSIC
        // song never changes currentLineIdx here.
        if (currentLineIdx == lineIdx || songType == SongType.WITHOUT_MUSIC) {
            DisplayUtil.refresh(this)
            return
        }
        currentLineIdx = lineIdx
        // While a finger is down the new line is only redrawn, so the user's position is not
        // pulled away.
        if (scrolling) {
            DisplayUtil.refresh(this)
        } else if (stepScrollEnabled) {
            // In step mode only a line at a multiple of lineStep, or any line in state 0, gets the
            // full line scroll. Other lines get the step task.
            if (lineIdx % lineStep == 0 || playState == 0) {
                ViewCompat.postOnAnimation(this, scrollRunnable)
            } else {
                ViewCompat.postOnAnimation(this, stepScrollRunnable)
            }
        } else {
            ViewCompat.postOnAnimation(this, scrollRunnable)
        }
    }

    /**
     * Scans all lines for the top nearest scrollOffset. With tops 0, 90 and 180 and offset 130,
     * the distances are 130, 40 and 50, giving 1. On a tie the earlier line wins because the
     * comparison is strict.
     */
    private val indicateLineIdx: Int
        get() = lyricInfo?.let {
            val size = it.lines.size
            var min = Float.MAX_VALUE
            var found = 0
            for (idx in 0 until size) {
                val abs = Math.abs(getLineTop(idx) - scrollOffset)
                if (abs < min) {
                    found = idx
                    min = abs
                }
            }
            found
        } ?: 0

    internal fun getLineTop(lineIdx: Int): Float = lyricInfo?.let {
        var upHeight = 0f
        for (idx in 1..lineIdx) {
            upHeight += it.lines[idx - 1].lineHeight + lrcLineSpace
        }
        upHeight
    } ?: 0f

    /**
     * Returning true while lyrics exist makes the view receive the rest of each gesture. With no
     * lyrics the default View handling applies.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        return if (!isLyricEmpty) {
            touchConsumer.consume(motionEvent)
            true
        } else super.onTouchEvent(motionEvent)
    }

    /**
     * The framework calls this while drawing. Each frame in which the scroller is still moving
     * copies its position into scrollOffset and requests another refresh.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (overScroller.computeScrollOffset()) {
            scrollOffset = overScroller.currY.toFloat()
            DisplayUtil.refresh(this)
        }

    }

    /**
     * Clears the lyrics and playback position and removes pending scroll tasks, so a queued scroll
     * cannot run against new lyrics. Resume and countdown state are left alone.
     */
    private fun reset() {
        if (lyricInfo != null) lyricInfo = null
        currentLineIdx = 0
        scrollOffset = 0f
        playPosition = 0
        scrolling = false
        userDragging = false
        playState = 0
        removeCallbacks(scrollRunnable)
        removeCallbacks(stepScrollRunnable)
        invalidate()
    }

    /**
     * Only in step mode. It hides the whole view once playback passes the end of the line after
     * the displayed one plus 500 ms. For example, an end of 30,000 keeps it visible while the
     * position is below 30,500.
     */
    private fun refreshIndicatorVisibility() {
        val indicateIdx: Int
        val nextLineIdx: Int
        if (!stepScrollEnabled || lyricInfo == null) return
        val nearestIdx = indicateLineIdx
        // Picks the displayed line the same way onDraw does.
        indicateIdx = if (!scrolling && scrollOffset == getLineTop(currentLineIdx)) currentLineIdx else nearestIdx
        if (indicateIdx >= lrcCount) return
        // On the last line the line itself is used as the next line.
        nextLineIdx = if (indicateIdx + 1 >= lrcCount) indicateIdx else indicateIdx + 1
        val nextLine = lyricInfo?.lines?.get(nextLineIdx)
        val targetPos = nextLine?.end ?: 0
        visibility = if (playPosition < targetPos + 500) VISIBLE else INVISIBLE
    }

    /**
     * Ignored unless playState is 1, so resume has to come first. The position is stored before
     * the visibility check and the duration before the remaining-time checks, so both use the new
     * values.
     */
    fun updatePlaybackTime(position: Long, total: Long) {
        if (playState != 1) return
        playPosition = position
        refreshIndicatorVisibility()
        duration = total
        // For WITHOUT_MUSIC with seeking allowed, a countdown starts once less than 10.2 s remain.
        // For example, total 180,000 and position 171,500 leave 8,500, which gives an 8-second
        // countdown.
        if (!seekCounting && songType == SongType.WITHOUT_MUSIC && allowSeek && isRemainingLessThan(10200)) {
            val activeSeekTimer = seekTimer
            if (activeSeekTimer == null || !activeSeekTimer.isRunning()) {
                startCountDown((duration - playPosition) / 1000)
                post(countDownRunnable)
            }
        }
        // While a resume is pending, reaching resumeStart within 60 ms schedules a check one
        // second later. Once past resumeEnd, the resume state is cleared and normal tracking
        // continues.
        if (countDownPending) {
            val timerRunning = (resumeTimer?.isRunning() ?: false) || indicatorHiding
            if (Math.abs(resumeStart - position) < 60 && !timerRunning) {
                indicatorHiding = true
                postDelayed(resumeCheckRunnable, 1000)
            }
            if (position - resumeStart > 60 && !timerRunning) {
                if (resumeEnd < position) {
                    resetResumeState()
                    cancelCountDown()
                    updateCurrentLine(position)
                    DisplayUtil.refresh(this)
                    return
                }
                // Whole seconds left until the resume end, for example (20,000 - 16,500) / 1000 =
                // 3 dots.
                countDownCount = ((resumeEnd - position) / 1000).toInt()
                postDelayed(resumeCheckRunnable, 1000)
            }
            // While the resume is pending, the highlighted line is the one playing at resumeEnd,
            // not at the current position.
            updateCurrentLine(resumeEnd.toLong())
        } else {
            updateCurrentLine(position)
        }
        DisplayUtil.refresh(this)
    }

    /**
     * Drops all resume countdown state and any pending resume check.
     */
    internal fun resetResumeState() {
        countDownPending = false
        removeCallbacks(resumeCheckRunnable)
        indicatorHiding = false
        resumeTimer?.cancel()
        resumeTimer = null
        countDownCount = 0
    }

    /**
     * Stops the seek countdown and hides the countdown text view.
     */
    private fun cancelCountDown() {
        seekCounting = false
        removeCallbacks(countDownRunnable)
        seekTimer?.cancel()
        seekTimer = null
        countDownText?.visibility = View.GONE
    }

    /**
     * Builds the timer from whole seconds and its length in milliseconds but does not start it.
     * Both callers post countDownRunnable right after.
     */
    private fun startCountDown(seconds: Long) {
        seekTimer = SeekCountDownTimer(this, seconds, 1000 * seconds)
        seekCounting = true
    }

    /**
     * For example, duration 200,000 and position 195,000 leave 5,000, which is below 10,200.
     */
    private fun isRemainingLessThan(millis: Long): Boolean {
        return duration - playPosition < millis
    }

    /**
     * Times are in milliseconds. Old resume and seek state is cleared before the index check, so
     * an index past the last line (ignored unless WITHOUT_MUSIC) still clears it. The dot count
     * truncates: 3,000 to 7,500 gives 4 dots and a 4,000 ms timer, and a gap under one second
     * gives a 0 ms timer.
     */
    fun setResumeTimes(start: Int, end: Int, lineIndex: Int) {
        resetResumeState()
        cancelCountDown()
        if (lineIndex >= (lyricInfo?.lines?.size ?: 0) && songType != SongType.WITHOUT_MUSIC) return
        resumeStart = start
        resumeEnd = end
        resumeLineIndex = lineIndex
        playPosition = start.toLong()
        countDownCount = (end - start) / 1000
        resumeTimer = ResumeCountDownTimer(this, countDownCount * 1000L)
        if (duration != 0L && isRemainingLessThan(10300)) {
            allowSeek = false
        }
        // For WITHOUT_MUSIC, any resume line other than the first starts a fixed 4-second seek
        // countdown.
        if (lineIndex != 0 && songType == SongType.WITHOUT_MUSIC) {
            val activeSeekTimer = seekTimer
            if (activeSeekTimer == null || !activeSeekTimer.isRunning()) {
                startCountDown(4)
                post(countDownRunnable)
            }
        }
        countDownPending = true
    }

    /**
     * Returns start, end and line index exactly as stored by setResumeTimes, or zeros after
     * reset_.
     */
    fun getResumeTimePair(): Triple<Int, Int, Int> = Triple(resumeStart, resumeEnd, resumeLineIndex)

    fun pause() {
        playState = 2
        resetResumeState()
        cancelCountDown()
        DisplayUtil.refresh(this)
    }

    /**
     * Runs the line scroll at once rather than posting it, except for WITHOUT_MUSIC.
     */
    fun resume() {
        playState = 1
        if (songType != SongType.WITHOUT_MUSIC) scrollRunnable.run()
    }

    /**
     * Unlike reset, this keeps the lyrics and scrollOffset and leaves posted tasks in place. State
     * 4 makes updatePlaybackTime ignore positions until resume.
     */
    fun reset_() {
        playState = 4
        currentLineIdx = 0
        playPosition = 0
        duration = 0
        scrolling = false
        userDragging = false
        resumeStart = 0
        resumeEnd = 0
        resumeLineIndex = 0
        allowSeek = true
    }

    /**
     * reset runs last and sets playState back to 0 and clears the lyrics, so setLyricInfo is
     * needed again before anything is drawn.
     */
    fun stop() {
        playState = 3
        resetResumeState()
        cancelCountDown()
        reset()
    }

    interface OnClickIndicatorPlayListener

    /**
     * Lines are only laid out again in setLyricInfo, so wrap points keep the old size until then.
     */
    fun setLrcTextSize(size: Float) {
        lrcTextSize = size
        lrcTextPaint.textSize = size
        DisplayUtil.refresh(this)
    }

    fun setLrcCurrentTextSize(size: Float) {
        lrcCurTextSize = size
        lrcCurTextPaint.textSize = size
        lrcCurTextSize_ = DisplayUtil.dp(size)
        DisplayUtil.refresh(this)
    }

    /**
     * Read on every draw and by getLineTop, so line positions change on the next frame while
     * scrollOffset stays where it was.
     */
    fun setLrcLineSpaceHeight(space: Float) {
        lrcLineSpace = space
        DisplayUtil.refresh(this)
    }

    fun setTouchDelay(delay: Long) {
        touchDelay = delay
        DisplayUtil.refresh(this)
    }

    /**
     * Reposts LayoutReadyTask, since updateGradient uses normalColor for its transparent end
     * stops.
     */
    fun setNormalColor(color: Int) {
        normalColor = color
        post(LayoutReadyTask(this))
        DisplayUtil.refresh(this)
    }

    fun setCurrentLrcTextColor(color: Int) {
        currentLineColor = color
        DisplayUtil.refresh(this)
    }

    fun setIndicatorLineWidth(lineWidth: Float) {
        indicatorLineWidth = lineWidth
        indicatorPaint.strokeWidth = lineWidth
        DisplayUtil.refresh(this)
    }

    fun setIndicatorTextSize(size: Float) {
        indicatorPaint.textSize = size
        DisplayUtil.refresh(this)
    }

    fun setCurrentIndicateLineTextColor(color: Int) {
        currentIndicateColor = color
        DisplayUtil.refresh(this)
    }

    fun setIndicatorLineColor(color: Int) {
        indicatorLineColor = color
        DisplayUtil.refresh(this)
    }

    fun setIndicatorMargin(margin: Float) {
        indicatorMargin = margin
        DisplayUtil.refresh(this)
    }

    fun setIconLineGap(gap: Float) {
        iconLineGap = gap
        DisplayUtil.refresh(this)
    }

    fun setIconWidth(iconWidth: Float) {
        this.iconWidth = iconWidth
        DisplayUtil.refresh(this)
    }

    fun setIconHeight(iconHeight: Float) {
        this.iconHeight = iconHeight
        DisplayUtil.refresh(this)
    }

    fun setEnableShowIndicator(enable: Boolean) {
        enableShowIndicator = enable
        DisplayUtil.refresh(this)
    }

    /**
     * The bounds are replaced again on the next indicator frame.
     */
    fun setPlayDrawable(drawable: Drawable) {
        playDrawable = drawable
        playDrawable?.bounds = indicatorRect
        DisplayUtil.refresh(this)
    }

    fun setIndicatorTextColor(color: Int) {
        indicatorTextColor = color
        DisplayUtil.refresh(this)
    }

    fun setLrcCurrentTextBold(bold: Boolean) {
        currentTextBold = bold
        DisplayUtil.refresh(this)
    }

    fun setLrcIndicatorTextBold(bold: Boolean) {
        indicatorTextBold = bold
        DisplayUtil.refresh(this)
    }

    fun setIndicatorHideDelay(delay: Long) {
        indicatorHideDelay = delay
        DisplayUtil.refresh(this)
    }

    fun setEnableUserScroll(enable: Boolean) {
        userScrollEnabled = enable
        DisplayUtil.refresh(this)
    }

    fun setOnUserScrollListener(listener: () -> Unit) {
        userScrollListener = listener
    }

    /**
     * Does not trigger a redraw.
     */
    fun setSongType(value: SongType) {
        songType = value
    }

    fun setCountDownText(textView: TextView) {
        countDownText = textView
    }

    /**
     * Ticks are posted to a Handler built with no Looper argument, so a timer has to be created on
     * a thread that has a Looper. targetTime is an absolute SystemClock.elapsedRealtime deadline.
     */
    abstract class CountDownTimer(millisInFuture: Long) {
        private var millisInFuture: Long = millisInFuture
        internal var interval: Long = 1000
        private var running = false
        internal val handler: Handler = Handler()
        internal var targetTime = 0L
        private val tickTask: Runnable = TimerTickTask(this)
        internal var cancelled = false

        /**
         * Clears only the running flag and leaves any posted tick in place, unlike cancel.
         */
        fun markStopped() {
            running = false
        }

        fun isRunning() = running

        /**
         * Removes the pending tick and sets cancelled for code that reads the flag.
         */
        fun cancel() {
            cancelled = true
            running = false
            handler.removeCallbacks(tickTask)
        }

        /**
         * A duration of zero or less calls onFinish right away on the calling thread and leaves
         * running false. A positive duration fixes the deadline and posts the first tick.
         */
        fun start() {
            running = true
            cancelled = false
            if (millisInFuture <= 0) {
                onFinish()
                running = false
            } else {
                targetTime = SystemClock.elapsedRealtime() + millisInFuture
                handler.post(tickTask)
            }
        }

        abstract fun onFinish()
        abstract fun onTick()
    }

    /**
     * Inner class, so it reads and writes the view's scroll and indicator state directly.
     */
    inner class TouchConsumer {
        /**
         * Set once movement passes the touch slop. It is cleared at the end of every gesture.
         */
        private var moved = false
        private var downY = 0f
        private var velocityTracker: VelocityTracker? = null
        private var touchSlop = ViewConfiguration.getTouchSlop()

        /**
         * The velocity tracker is obtained on first use and receives every event before the action
         * is handled.
         */
        fun consume(motionEvent: MotionEvent) {
            var velocityY = 0f
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            }
            velocityTracker?.addMovement(motionEvent)
            when (motionEvent.actionMasked) {
                // Cancels pending auto-scroll and indicator hiding, and stops any fling so the
                // content stays under the finger.
                MotionEvent.ACTION_DOWN -> {
                    removeCallbacks(scrollRunnable)
                    removeCallbacks(hideIndicatorRunnable)
                    if (!overScroller.isFinished) {
                        overScroller.abortAnimation()
                    }
                    touchX = motionEvent.x
                    touchY = motionEvent.y
                    downY = motionEvent.y
                    userDragging = false
                    scrolling = userScrollEnabled
                }
                MotionEvent.ACTION_MOVE -> {
                    // dy is measured since the previous move, because touchY moves each time,
                    // while totalDy is measured from the down point.
                    val dy = motionEvent.y - touchY
                    val dx = motionEvent.x - touchX
                    val totalDy = motionEvent.y - downY
                    // Only a mostly vertical gesture past the slop counts as dragging and can show
                    // the indicator.
                    if (Math.abs(dx) < Math.abs(totalDy)) {
                        moved = Math.abs(totalDy) > touchSlop.toFloat()
                        if (moved) {
                            userDragging = true
                            indicatorShowing = enableShowIndicator
                        } else {
                            userDragging = false
                            indicatorShowing = false
                        }
                    } else {
                        userDragging = false
                        indicatorShowing = false
                    }
                    if (Math.abs(dx) > touchSlop.toFloat()) {
                        moved = true
                    }
                    if (userScrollEnabled) {
                        val lineTop = getLineTop(lrcCount - 1)
                        // 超出歌词范围时减缓拖动
                        val delta = if (scrollOffset < 0f || scrollOffset > lineTop) dy / 3.5f else dy
                        // For example, a 35 px finger move past either end shifts the offset by
                        // only 10 px. Moving the finger down lowers the offset, which brings
                        // earlier lines into view.
                        scrollOffset -= delta
                        touchY = motionEvent.y
                        invalidate()
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    val dy = motionEvent.y - touchY
                    val dx = motionEvent.x - touchX
                    // Also counts as moved if the last stretch before release passed the slop
                    // horizontally, or vertically by more than the slop beyond its horizontal
                    // part.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) - Math.abs(dx) > touchSlop) {
                        moved = true
                    }
                    // A tap is a gesture with no drag and no movement that did not hit the visible
                    // play icon. It hides the indicator and calls performClick.
                    if (!userDragging && (!indicatorShowing || !isTouchOnIndicator(this@LrcView, motionEvent)) && !moved) {
                        indicatorShowing = false
                        invalidate()
                        this@LrcView.performClick()
                    }
                    moved = false
                    if (enableShowIndicator) {
                        ViewCompat.postOnAnimationDelayed(this@LrcView, hideIndicatorRunnable, indicatorHideDelay)
                    }
                    // A tap on the play icon while the indicator shows hides the indicator.
                    if (indicatorShowing && isTouchOnIndicator(this@LrcView, motionEvent)) {
                        indicatorShowing = false
                        DisplayUtil.refresh(this@LrcView)
                        val lyric = lyricInfo
                        if (lyric != null) {
                            val lineIdx = indicateLineIdx
                            if (onClickIndicatorPlayListener != null) {
                                lyric.lines[lineIdx].start
                            }
                        }
                    }
                    // When user scrolling is disabled the gesture ends here, with no snap-back or
                    // fling.
                    if (!userScrollEnabled) {
                        scrolling = false
                        return
                    }
                    userScrollListener?.invoke()
                    if (scrollOffset < 0f) {
                        animateToLine(this@LrcView, 0)
                        if (autoScrollEnabled && this@LrcView.songType != SongType.WITHOUT_MUSIC) {
                            ViewCompat.postOnAnimationDelayed(this@LrcView, scrollRunnable, touchDelay)
                        }
                        return
                    }
                    val fitRows = fitRowSizeReorder
                    if (scrollOffset > getLineTop(lrcCount - fitRows)) {
                        animateToLine(this@LrcView, (lrcCount - fitRows) + 1)
                        if (autoScrollEnabled && this@LrcView.songType != SongType.WITHOUT_MUSIC) {
                            ViewCompat.postOnAnimationDelayed(this@LrcView, scrollRunnable, touchDelay)
                        }
                        return
                    }
                    // Velocity in pixels per second, capped at the platform maximum fling speed.
                    velocityTracker?.let {
                        val viewConfiguration = ViewConfiguration.get(context)
                        it.computeCurrentVelocity(1000, viewConfiguration.scaledMaximumFlingVelocity.toFloat())
                    }
                    val velocityTracker2 = velocityTracker
                    if (velocityTracker2 != null) {
                        velocityY = velocityTracker2.yVelocity
                    }
                    // It is negated because an upward swipe gives negative velocity and should
                    // raise the offset. The fling is bounded by 0 and the top of line
                    // lrcCount-fitRows+1, with overscroll of one first-line height.
                    if (Math.abs(velocityY) > ViewConfiguration.get(context).scaledMinimumFlingVelocity) {
                        val overScroller = overScroller
                        val startY = scrollOffset.toInt()
                        val flingVelocity = (-velocityY).toInt()
                        val lineTop2 = getLineTop((lrcCount - fitRows) + 1).toInt()
                        val lyric = lyricInfo!!
                        overScroller.fling(0, startY, 0, flingVelocity, 0, 0, 0, lineTop2, 0, lyric.lines[0].lineHeight.toInt())
                        DisplayUtil.refresh(this@LrcView)
                    }
                    val velocityTracker3 = velocityTracker
                    if (velocityTracker3 != null) {
                        velocityTracker3.clear()
                        velocityTracker3.recycle()
                    }
                    velocityTracker = null
                    // Auto-scroll resumes after touchDelay unless it is disabled or the song is
                    // WITHOUT_MUSIC.
                    if (!autoScrollEnabled || this@LrcView.songType == SongType.WITHOUT_MUSIC) {
                        return
                    }
                    ViewCompat.postOnAnimationDelayed(this@LrcView, scrollRunnable, touchDelay)
                    return
                }
            }
        }

        /**
         * Both the down point and the current point must lie strictly inside the icon bounds, so a
         * drag that only ends on the icon does not count.
         */
        private fun isTouchOnIndicator(lrcView: LrcView, motionEvent: MotionEvent): Boolean {
            val left = lrcView.indicatorRect.left.toFloat()
            val right = lrcView.indicatorRect.right.toFloat()
            val top = lrcView.indicatorRect.top.toFloat()
            val bottom = lrcView.indicatorRect.bottom.toFloat()
            val x = motionEvent.x
            val y = motionEvent.y
            return lrcView.touchX > left && lrcView.touchX < right && lrcView.touchY > top && lrcView.touchY < bottom && x > left && x < right && y > top && y < bottom
        }

        /**
         * Animates scrollOffset to the line's top. The move counts as a step when it is longer
         * than lrcCurTextSize, and it lasts 3 ms in step mode instead of 300 ms.
         */
        private fun animateToLine(lrcView: LrcView, lineIdx: Int) {
            val top = lrcView.getLineTop(lineIdx)
            val stepAnim = Math.abs(top - lrcView.scrollOffset) > lrcView.lrcCurTextSize
            val ofFloat = ValueAnimator.ofFloat(lrcView.scrollOffset, top)
            ofFloat.addUpdateListener(ScrollUpdateListener(lrcView, stepAnim))
            ofFloat.addListener(ScrollEndListener(lrcView, stepAnim))
            ofFloat.duration = (if (lrcView.stepScrollEnabled) 3 else 300).toLong()
            ofFloat.start()
        }
    }

    /**
     * Counts of 1 or more show the number and pop it in from 3x scale with a fade-in over 300 ms.
     * 0 fades the view out over 600 ms but leaves it VISIBLE. Negative counts only make it
     * visible.
     */
    internal fun showCountDownNumber(lrcView: LrcView, count: Long) {
        lrcView.countDownText?.visibility = View.VISIBLE
        if (count >= 1) {
            lrcView.countDownText?.text = "" + count
            val scaleX = ObjectAnimator.ofFloat(lrcView.countDownText, "scaleX", 3f, 1f)
            val scaleY = ObjectAnimator.ofFloat(lrcView.countDownText, "scaleY", 3f, 1f)
            val alpha = ObjectAnimator.ofFloat(lrcView.countDownText, "alpha", 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300L
            animatorSet.play(scaleX).with(scaleY).with(alpha)
            animatorSet.start()
        } else if (count == 0L) {
            val alphaAnim = ObjectAnimator.ofFloat(lrcView.countDownText, "alpha", 1f, 0f)
            alphaAnim.duration = 600L
            alphaAnim.start()
        }
    }

    /**
     * Uses the measured height, dividing by it for each stop. For example, height 1000, fadeTop
     * 100 and fadeBottom 150 give stops 0, 0.1, 0.85 and 1, with normalColor at alpha 0 on both
     * ends.
     */
    internal fun updateGradient(lrcView: LrcView) {
        val alphaColor = androidx.core.graphics.ColorUtils.setAlphaComponent(lrcView.normalColor, 0)
        val colors = intArrayOf(alphaColor, -1, -1, alphaColor)
        val positions = floatArrayOf(0f, lrcView.fadeTop / lrcView.measuredHeight, (lrcView.measuredHeight - lrcView.fadeBottom) / lrcView.measuredHeight, 1f)
        lrcView.fadeGradient = LinearGradient(0f, 0f, 0f, lrcView.measuredHeight.toFloat(), colors, positions, Shader.TileMode.CLAMP)
        lrcView.lrcTextPaint.shader = lrcView.fadeGradient
    }

    /**
     * Runs a 500 ms animator from 1 to 100 and hands each value to AlphaUpdateListener.
     */
    internal fun startFadeAnimation(lrcView: LrcView) {
        val ofFloat = ValueAnimator.ofFloat(1f, 100f)
        ofFloat.addUpdateListener(AlphaUpdateListener(lrcView))
        ofFloat.duration = 500L
        ofFloat.start()
    }
}
