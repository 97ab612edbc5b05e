/*
 * Builds a CombinedChart from a list of red/green report records, with time in seconds on the x
 * axis. The constructor copies the records and creates a ChartWidthHelper from the last record's
 * time. That helper supplies the axis range, label count, bar width in seconds and view width.
 * initChart sets up the axes, renderers and CLEAR divider lines. bindData then supplies the data
 * and resizes the view. For each record, the bars stack the red, green and remaining percentages,
 * and a red gradient fill traces the red percentage over them. CLOSE records break the fill, and
 * CLEAR records also get a divider line and an icon.
 */
package com.xh.red_green_light.tea.ui.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.xh.common.util.Utils
import com.xh.red_green_light.R
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.tea.ui.widget.chart.CustomGradientDrawable
import com.xh.red_green_light.tea.ui.widget.chart.XAxisCustomRenderer
import com.xh.red_green_light.tea.ui.widget.chart.YAxisCustomRenderer

/**
 * @description
 * 热力图的显示算法较为复杂，进行以下约定：
 * X轴单位是秒
 * 柱状图的一个宽度 = SPACE_IN_BAR + 数据条宽度("五分钟""十分钟""二十分钟""四十分钟及以上")
 * 五分钟：数据条宽度为37，SPACE_IN_BAR宽度为3，count为数据条个数，总宽度如下：
 * 宽度值之和 = 37 * count + 3 * (count + 1)
 */
class ChartHelper(listBean: List<RedGreenLightReportBean>?) {
    /**
     * This is a copy of the input records in input order. The last element's time is used as the
     * chart's end time.
     */
    val values = ArrayList<RedGreenLightReportBean>()
    /**
     * Stack colours, in the same order as the stacks built in generateBarData: red share, green
     * share, then the remainder in grey.
     */
    private val COLORS = intArrayOf(
        Utils.getColor(R.color.color_f76262),
        Utils.getColor(R.color.color_22A565),
        Utils.getColor(R.color.color_E0E0E0)
    )
    /**
     * Full scale of both y axes. Line y values are scaled to it, so a record whose counts are all
     * red reaches the top.
     */
    var maxValue = 100
    /**
     * Property initializers run before init, so a null list throws here first.
     */
    var pointCount = listBean!!.size
    var chartWidthHelper: ChartWidthHelper? = null

    init {
        for (i in listBean!!.indices) {
            values.add(listBean[i])
        }

        // An empty list throws here, because there is no last record to read.
        chartWidthHelper = ChartWidthHelper(values[values.size - 1].time)
    }

    fun initChart(chart: CombinedChart?) {
        chart!!.description.isEnabled = false
        chart.setDrawGridBackground(false)
        chart.setDrawBarShadow(false)
        chart.isHighlightFullBarEnabled = false
        chart.setScaleEnabled(false)
        // Bars are drawn first so the line data's gradient fill and icons sit on top of them.
        chart.drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
        chart.legend.isEnabled = false
        chart.setMaxVisibleValueCount(1000)
        chart.extraBottomOffset = 20F
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawLabels(true)
        xAxis.textSize = 18f
        xAxis.textColor = Utils.getColor(R.color.color_333333)
        xAxis.gridColor = Utils.getColor(R.color.color_333333)

        // Forcing the label count spreads labels evenly from 0 to the maximum. For example, 6
        // labels over 0–300 s land every 60 s.
        xAxis.setLabelCount(chartWidthHelper?.getPointCount()!!, true)

        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = chartWidthHelper?.getMaximum()!!
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Converts seconds to minutes, rounding half up. For example, 150 s gives 2.5 +
                // 0.5 = 3, shown as "3".
                return (value / 60 + 0.5).toInt().toString()
            }
        }

        xAxis.setDrawGridLinesBehindData(false)
        chart.setXAxisRenderer(
            XAxisCustomRenderer(
                chart.viewPortHandler,
                xAxis,
                chart.rendererXAxis.transformer
            )
        )

        val axisLeft = chart.axisLeft
        axisLeft.setDrawLabels(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.gridColor = Utils.getColor(R.color.color_cccccc)
        axisLeft.axisLineColor = Utils.getColor(R.color.color_cccccc)
        // Both y axes span 0..maxValue, so the percentage bars and the scaled line share one
        // scale.
        axisLeft.axisMaximum = maxValue.toFloat()
        axisLeft.axisMinimum = 0f

        chart.setRendererLeftYAxis(
            YAxisCustomRenderer(
                chart.viewPortHandler,
                axisLeft,
                chart.rendererLeftYAxis.transformer
            )
        )

        val axisRight = chart.axisRight
        axisRight.setDrawLabels(false)
        axisRight.setDrawGridLines(false)
        axisRight.axisMaximum = maxValue.toFloat()
        axisRight.axisLineColor = Utils.getColor(R.color.color_cccccc)
        axisRight.axisMinimum = 0f

        addCleanLine(xAxis)
    }

    /**
     * Existing limit lines are removed first, so repeated calls don't pile up duplicates. Then one
     * grey vertical line, CLEAR_LINE_WIDTH wide, is added at each CLEAR record's time.
     */
    private fun addCleanLine(xAxis: XAxis?) {
        xAxis?.removeAllLimitLines()
        //添加分隔线
        for (i in values.indices) {
            if (values[i].status == RedGreenLightReportBean.CLEAR) {
                val line = LimitLine(values[i].time.toFloat())
                line.lineWidth = ChartWidthHelper.CLEAR_LINE_WIDTH
                line.lineColor = Utils.getColor(R.color.color_cccccc)
                xAxis?.addLimitLine(line)
            }
        }
    }

    fun bindData(chart: CombinedChart?) {
        val data = CombinedData()
        // Bar and line data fill separate slots of the CombinedData. The drawOrder set in
        // initChart decides which is painted first.
        data.setData(generateBarData())
        data.setData(generateLineData())
        chart?.data = data
        chart?.invalidate()
        // The width in pixels comes from ChartWidthHelper.actualItemWidth, while the height fills
        // the parent.
        val params =
            RelativeLayout.LayoutParams(ChartWidthHelper.actualItemWidth(values), ViewGroup.LayoutParams.MATCH_PARENT)
        chart?.layoutParams = params
    }

    /**
     * Splits the records into runs of consecutive records whose status is neither CLOSE nor CLEAR,
     * and each run becomes its own filled LineDataSet. CLOSE ends a run with no marker, while
     * CLEAR ends it and adds a one-point icon set. For example, the statuses other, other, CLOSE,
     * other give two sets with 2 and 1 entries.
     */
    private fun generateLineData(): LineData? {
        var entries = ArrayList<Entry>()
        val sets: MutableList<ILineDataSet> = ArrayList()
        for (i in values.indices) {
            when {
                values[i].status == RedGreenLightReportBean.CLOSE -> {
                    if (entries.size > 0) {
                        sets.add(getLineDataSet(entries))
                    }
                    entries = ArrayList()
                }
                values[i].status == RedGreenLightReportBean.CLEAR -> {
                    if (entries.size > 0) {
                        sets.add(getLineDataSet(entries))
                    }
                    sets.add(getClearStatusLineDataSet(values[i]))
                    entries = ArrayList()
                }
                else -> {
                    // y is the red share scaled to the axis. For example, redCount 3 of total 12
                    // with maxValue 100 gives 25.
                    entries.add(Entry(values[i].time.toFloat(), values[i].redCount.toFloat() * maxValue / values[i].total))
                }
            }
        }

        // Flushes the last run, which no CLOSE or CLEAR record has ended.
        if (entries.size > 0) {
            sets.add(getLineDataSet(entries))
        }

        return LineData(sets)
    }

    /**
     * Creates a single point at y 0 that carries the shape_clear drawable. With values, circles
     * and highlight lines turned off, only the icon shows at the CLEAR time.
     */
    private fun getClearStatusLineDataSet(bean: RedGreenLightReportBean): LineDataSet {
        // This local list shadows the class-level values.
        val values = ArrayList<Entry>()
        values.add(
            Entry(
                bean.time.toFloat(),
                0f,
                Utils.getContext().resources.getDrawable(R.drawable.shape_clear)
            )
        )

        val set = LineDataSet(values, "")
        set.setDrawIcons(true)
        set.setDrawValues(false)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawHorizontalHighlightIndicator(false)
        return set
    }

    private fun getLineDataSet(values: ArrayList<Entry>): LineDataSet {
        val set = LineDataSet(values, "")
        set.setDrawIcons(true)
        set.iconsOffset = MPPointF.getInstance(-30f, -30f)
        // The line stroke is transparent, so only the filled area beneath it is visible.
        set.color = Utils.getColor(R.color.color_transparent)
        set.setCircleColor(Color.TRANSPARENT)
        set.setDrawCircles(false)
        set.lineWidth = 1f
        set.circleRadius = 3f
        set.setDrawCircleHole(false)
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawHorizontalHighlightIndicator(false)
        set.setDrawValues(false)
        set.enableDashedHighlightLine(10f, 5f, 0f)
        set.setDrawFilled(true)
        val drawable: CustomGradientDrawable
        drawable = CustomGradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Utils.getColor(R.color.color_f76262), Utils.getColor(R.color.color_transparent))
        )

        //搜索数据最大值
        var maxFloat = 0f
        // Finds the peak y of this run.
        for (entry in values) {
            if (entry.y > maxFloat) {
                maxFloat = entry.y
            }
        }

        // Expresses the run's peak as a fraction of the axis and hands it to the drawable. For
        // example, a run peaking at 60 with maxValue 100 gives 0.6.
        drawable.maxHeightRatio = maxFloat / maxValue

        set.fillDrawable = drawable
        return set
    }


    /**
     * Builds one full-height grey candle per CLEAR record (high and open at maxValue, low and
     * close at 0). Returns null when there are no CLEAR records.
     */
    private fun generateCandleData(): CandleData? {

        val d = CandleData()

        val values = ArrayList<CandleEntry>()

        for (i in this.values.indices) {
            if (this.values[i].status == RedGreenLightReportBean.CLEAR) {
                values.add(
                    CandleEntry(
                        this.values[i].time.toFloat(), maxValue.toFloat(), 0f,
                        maxValue.toFloat(), 0f
                    )
                )
            }
        }

        if (values.size == 0) {
            return null
        }
        val set =
            CandleDataSet(values, "")

        set.decreasingColor = Utils.getColor(R.color.color_E0E0E0)
        set.increasingColor = Utils.getColor(R.color.color_E0E0E0)
        set.shadowColor = Utils.getColor(R.color.color_E0E0E0)
        set.barSpace = 0f
        set.setDrawVerticalHighlightIndicator(false)
        set.setDrawHorizontalHighlightIndicator(false)
        set.setDrawValues(false)
        d.addDataSet(set)

        return d
    }

    /**
     * Returns the same array instance, so a caller that changes it also changes the colours of bar
     * data generated later.
     */
    fun getCOLORS(): IntArray {
        return COLORS
    }

    /**
     * Creates one stacked BarEntry at the record's time for each record that is not CLEAR. The
     * three stack values follow the order of COLORS.
     */
    private fun generateBarData(): BarData {
        val entries1 = ArrayList<BarEntry>()
        var value: FloatArray

        for (i in values.indices) {
            when {
                // A CLOSE record yields an all-zero stack, so it occupies an x position but draws
                // nothing.
                values[i].status == RedGreenLightReportBean.CLOSE -> {
                    val time = values[i].time.toFloat()
                    value = floatArrayOf(0f, 0f, 0f)
                    entries1.add(BarEntry(time, value))
                }
                values[i].status == RedGreenLightReportBean.CLEAR -> {
                    // 这里只显示线，不显示实体，也就是颜色
                }
                else -> {
                    val time = values[i].time.toFloat()
                    // Percentages of total. For example, red 2, green 5 and total 10 give 20, 50
                    // and a remainder of 30, so the stack reaches 100.
                    value = floatArrayOf(
                        (values[i].redCount * 100.toFloat()) / (values[i].total),
                        (values[i].greenCount * 100.toFloat()) / (values[i].total),
                        ((values[i].total.toFloat() - values[i].greenCount - values[i].redCount) * 100 / values[i].total)
                    )
                    entries1.add(BarEntry(time, value))
                }
            }
        }

        val set1: BarDataSet
        set1 = BarDataSet(entries1,"")
        set1.setColors(COLORS.toList())
        set1.form = Legend.LegendForm.NONE

        set1.setDrawIcons(false)
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)

        // Bar width is given in x units (seconds) as a share of each interval slot, so on screen
        // bars and gaps keep the dp proportions used for the view width.
        data.barWidth = chartWidthHelper?.getBarWidthInSeconds()!!
        data.setDrawValues(false)
        data.isHighlightEnabled = false

        return data
    }
}
