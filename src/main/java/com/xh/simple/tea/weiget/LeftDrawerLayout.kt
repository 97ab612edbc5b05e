/*
 * A left-side drawer view that inflates its own layout and hosts two CorrectListFragment pages in
 * a ViewPager linked to a TabLayout. It slides in and out by animating its own left margin.
 * initFragment must run after construction before the drawer is usable: it reads the saved grid
 * span count, selects the matching toggle button and content width, builds the fragments and
 * adapter, and hides the drawer instantly. The span buttons save the new count, push it to both
 * fragments and animate the content width between two fixed dimensions.
 */
package com.xh.simple.tea.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xh.business_module.adapter.CommonPagerAdapter
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.Utils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.xh.simple.tea.ui.impl.CorrectListFragment
import com.xh.simple_module.R
import com.xh.xhcore.common.util.XHSPUtil

class LeftDrawerLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Tab titles in page order: index 0 is the non-remark list, index 1 the remark list.
   */
  private val titles = listOf("全部", "展板")
  /**
   * Null until initFragment runs. Index 0 is refreshed by the refresh button and index 1 by
   * onTagChange.
   */
  private var mFragments: MutableList<CorrectListFragment>? = null
  private var fragmentManager: FragmentManager? = null
  private var pagerAdapter: CommonPagerAdapter? = null

  private var mTabLayout: TabLayout? = null
  private var mCsbNumRefreshList: CommonShapeButton? = null
  private var mViewPager: ViewPager? = null
  private var mBtnSpanCount2: AppCompatImageView? = null
  private var mBtnSpanCount1: AppCompatImageView? = null
  private var mClContent: ConstraintLayout? = null
  private var mBtnLeftDrawerHandle: SelectorImageView? = null

  init {
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.layout_left_drawer_layout, this)
    mTabLayout = findViewById(R.id.tab_layout)
    mCsbNumRefreshList = findViewById(R.id.csb_submit_stu_num_correct_pagers)
    mViewPager = findViewById(R.id.view_pager)
    mBtnSpanCount2 = findViewById(R.id.btn_span_count_2)
    mBtnSpanCount1 = findViewById(R.id.btn_span_count_1)
    mClContent = findViewById(R.id.cl_content)
    mBtnLeftDrawerHandle = findViewById(R.id.iv_left_drawer_handle)
    // The handle's selected state doubles as the open flag: selected means the drawer is showing.
    mBtnLeftDrawerHandle!!.setImageDrawable(
        OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.simple_total_correct_close_drawer)
    )
    // Listeners are attached before any fragments exist. Handlers that touch mFragments use safe
    // calls, so they do nothing until initFragment has run.
    initListener()

  }

  fun initFragment(
    supportFragmentManager: FragmentManager,
    mTaskId: String,
    mFilterType: Int,
    mSortTag: Int
  ) {
    fragmentManager = supportFragmentManager
    // Defaults to 2 when nothing is stored. Any stored value other than 2 is treated as the
    // single-column layout.
    val spanCount = XHSPUtil.get(CorrectListFragment.SINGLE_CORRECT_GRID_SPAN_COUNT, 2)
    if (spanCount == 2) {
      mBtnSpanCount1?.isSelected = false
      mBtnSpanCount2?.isSelected = true
    } else {
      mBtnSpanCount1?.isSelected = true
      mBtnSpanCount2?.isSelected = false
    }
    // The first list always uses filter type 0, while the second takes the caller's mFilterType.
    mFragments = mutableListOf(
        CorrectListFragment(isRemark = false,
            mTaskId = mTaskId,
            mFilterType = 0,
            mSortTag = mSortTag,
            spanCount = spanCount),
        CorrectListFragment(isRemark = true,
            mTaskId = mTaskId, mFilterType = mFilterType, mSortTag = mSortTag, spanCount = spanCount)
    )
    pagerAdapter = CommonPagerAdapter(
        fragmentManager, mFragments, titles)
    mViewPager!!.adapter = pagerAdapter
    mTabLayout!!.setupWithViewPager(mViewPager)
    // For example, a span count of 2 picks the dp_719 width, and the drawer is then parked with a
    // left margin of minus that width.
    val clWidth = if (spanCount == 2) mSpanCount2Width else mSpanCount1Width
    mClContent?.layoutParams?.width = clWidth
    mClContent?.requestLayout()
    // Start collapsed: shift the drawer fully off-screen to the left without animating
    startAnimator(getLeftMarginAnimator(0, -clWidth), duration = 0L)
    mFragments?.forEach {
      it.mItemClick = mDrawerItemClick
      // A muted refresh is swallowed. Any other refresh is forwarded to the owner, and
      // newStudentSubmitAnswer(0) hides the new-submission button.
      it.mTotalRefresh = { mute ->
        if (!mute) {
          mDrawerTotalRefresh?.invoke(mute)
          newStudentSubmitAnswer(0)
        }
      }
    }
  }

  private fun initListener() {
    // Toggles between open and closed based on the handle's current selected state.
    mBtnLeftDrawerHandle!!.setOnClickListener {
      if (mBtnLeftDrawerHandle?.isSelected == true) {
        startClose()
      } else {
        startOpen()
      }
    }
    mBtnSpanCount1!!.setOnClickListener {
      // Clicking the already selected layout does nothing, so no repeat write or width animation
      // happens.
      if (mBtnSpanCount1?.isSelected == false) {
        setBtnSpanCountSelect(1)
      }
    }
    mBtnSpanCount2!!.setOnClickListener {
      if (mBtnSpanCount2?.isSelected == false) {
        setBtnSpanCountSelect(2)
      }
    }
    mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab) {

      }

      override fun onTabUnselected(tab: TabLayout.Tab) {

      }

      // Jumps without smooth scrolling. The page listener below keeps the tab in step when the
      // user swipes instead.
      override fun onTabSelected(tab: TabLayout.Tab) {
        mViewPager?.setCurrentItem(tab.position, false);
      }
    })
    mViewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        mTabLayout?.let {
          it.selectTab(it.getTabAt(position))
        }
      }
    })
    mCsbNumRefreshList!!.setOnClickListener {
      // Reloads only the first list, the one with filter type 0.
      mFragments?.get(0)?.swipeRefresh()
    }
  }

  /**
   * A count of zero or less hides the button. A positive count shows it with the number formatted
   * into the string resource.
   */
  fun newStudentSubmitAnswer(stuAnswersSize: Int) {
    if (stuAnswersSize > 0) {
      mCsbNumRefreshList?.visibility = View.VISIBLE
      mCsbNumRefreshList?.text = context.getString(R.string.new_hand_stu_num, stuAnswersSize)
    } else {
      mCsbNumRefreshList?.visibility = View.GONE
    }
  }

  private fun startClose() {
    // Uses the content's current laid-out width, so after a span change the slide distance matches
    // the new width.
    startAnimator(getLeftMarginAnimator(0, -mClContent!!.width))
    mBtnLeftDrawerHandle?.isSelected = false
  }

  private fun startOpen() {
    startAnimator(getLeftMarginAnimator(-mClContent!!.width, 0))
    mBtnLeftDrawerHandle?.isSelected = true
  }

  private fun putSpanCount(spanCount: Int) {
    mFragments?.forEach {
      it.resetGridSpanCount(spanCount)
    }
    XHSPUtil.put(CorrectListFragment.SINGLE_CORRECT_GRID_SPAN_COUNT, spanCount)
  }

  /**
   * The count is saved and pushed to the fragments before animating. The animation starts from the
   * other preset width, assuming that width was the one showing.
   */
  private fun setBtnSpanCountSelect(spanCount: Int) {
    putSpanCount(spanCount)
    val startWidth: Int
    val endWidth: Int
    if (spanCount == 2) {
      mBtnSpanCount1?.isSelected = false
      mBtnSpanCount2?.isSelected = true
      startWidth = mSpanCount1Width
      endWidth = mSpanCount2Width
    } else {
      mBtnSpanCount1?.isSelected = true
      mBtnSpanCount2?.isSelected = false
      startWidth = mSpanCount2Width
      endWidth = mSpanCount1Width
    }
    startAnimator(getWidthAnimator(startWidth, endWidth))
  }

  private fun getWidthAnimator(startWidth: Int, endWidth: Int): ValueAnimator {
    val animator = ValueAnimator.ofInt(startWidth, endWidth)
    animator.addUpdateListener {
      val currentValue = it.animatedValue as Int
      (mClContent?.layoutParams)?.width = currentValue
      mClContent?.requestLayout()
    }
    return animator
  }

  private fun getLeftMarginAnimator(startX: Int, endX: Int): ValueAnimator {
    val animator = ValueAnimator.ofInt(startX, endX)
    animator.addUpdateListener {
      val currentValue = it.animatedValue as Int
      val params = layoutParams as? MarginLayoutParams
      // Reassigning layoutParams makes the view lay itself out again with the new left margin.
      params?.leftMargin = currentValue
      layoutParams = params
    }
    return animator
  }

  /**
   * All given animators share one easing curve and duration. A duration of 0, as used by
   * initFragment, applies the end values at once.
   */
  private fun startAnimator(vararg values: ValueAnimator, duration: Long = 400L) {
    val animatorSet = AnimatorSet()
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.duration = duration
    animatorSet.playTogether(*values)
    animatorSet.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animator: Animator) {
      }

      override fun onAnimationEnd(animator: Animator) {
      }

      override fun onAnimationCancel(animator: Animator) {
      }

      override fun onAnimationStart(animator: Animator) {
      }
    })
    animatorSet.start()
  }

  /**
   * Must be assigned before initFragment, because that call copies the current value into each
   * fragment.
   */
  var mDrawerItemClick: ((isSingleCorrect: Boolean, position: Int) -> Unit)? = null
  var mDrawerTotalRefresh: ((mute: Boolean) -> Unit)? = null

  fun onTagChange() {
    // Refreshes the second, remark list.
    mFragments?.get(1)?.swipeRefresh()
  }

  companion object {
    private const val TAG = "LeftDrawerLayout"
    /**
     * Resolved once from dimension resources and shared by every instance of the view.
     */
    private val mSpanCount1Width = Utils.getDimension(R.dimen.dp_390)
    private val mSpanCount2Width = Utils.getDimension(R.dimen.dp_719)
  }

  /**
   * Forwards the id to both lists. Does nothing before initFragment.
   */
  fun setCurrStuId(stuId: Int?) {
    mFragments?.forEach {
      it.setCurrStuId(stuId)
    }
  }
}
