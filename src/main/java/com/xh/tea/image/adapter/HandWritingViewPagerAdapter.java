/*
 * Builds one zoomable handwriting page per image up front and keeps each page in a SparseArray
 * keyed by the material or reply index. The pager then takes pages by position, in ascending key
 * order. Each constructor serves a different screen: teacher correcting, online answer viewing,
 * student viewing their own answers, or the teacher result page. They differ in where they take
 * the image, the remark and scratch strokes and the reply content for each page, and these are all
 * passed to `setContent`. `refreshMaterialData` re-resolves the strokes into the existing pages
 * and forces the pager to re-instantiate them. Pages report creation through `onSuccessCreate`,
 * which calls the attach observer when the reported index equals the image count.
 */
package com.xh.tea.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.inter.IHandWritingStokesObserver;
import com.xh.comm.utils.Utils;
import com.xh.stu.observer.IImageCreateObserver;
import com.xh.tea.bean.req.ImageRecordReqBean.ImageSmallClassInfo;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 图片手写批改页面的ViewPager适配器，用于加载不同图片页面。
 *
 */
public class HandWritingViewPagerAdapter extends PagerAdapter implements IImageCreateObserver {

  /** 当前显示的view对象 */
  private View mCurrentView;

  /** 加载的图片数量 */
  private int imageSize;

  /** 作业状态：做作业、批改作业、查看答案 ... */
  private int mAnswerState;

  /** 手写片容器的集合。 */
  private SparseArray<ImageHandwritingPagerGroup> mHandwritingViewPagerGroups = new SparseArray<>();

  /** 图片创建、异步加载其他图片数据成功的计数。 */
  private Set<Integer> mImageCreateSet;

  /** 图片创建回调监听器 */
  private IAttachSuccessObserver mAttachSuccessObserver;

  /**
   * 老师端批改作业的构造函数。
   *
   * @param context context。
   * @param answerState answerState。
   * @param simpleResources 试题资源集合。
   * @param remarkAndScratch 老师端批改使用的 “批注” 与 “草稿纸” 文件
   * @param width 图片显示的宽度。
   * @param height 图片显示的高度。
   */
  public HandWritingViewPagerAdapter(Context context, int answerState, List<MaterialInfoDetailEntity> simpleResources,
      SimpleTempAnswerBean remarkAndScratch, int width, int height, IAttachSuccessObserver attachSuccessObserver, ViewPager viewPager) {
    // Only this constructor and the next one set the attach observer that `onSuccessCreate` calls.
    mAttachSuccessObserver = attachSuccessObserver;
    mHandwritingViewPagerGroups.clear();
    if (simpleResources != null) {
      imageSize = simpleResources.size();
      mAnswerState = answerState;
      for (MaterialInfoDetailEntity material : simpleResources) {
        int index = material.getIndex();
        List<ImageSmallClassInfo> imageSmallClassInfoList = new ArrayList<>();
        // The adapter passes itself in as the creation observer, which is how `onSuccessCreate`
        // gets its calls.
        ImageHandwritingPagerGroup viewPagerGroup = new ImageHandwritingPagerGroup(context, mAnswerState, index, width, height, this);
        // Lets the zoomable frame share horizontal drags with the pager so that page swiping still
        // works.
        viewPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);

        // Never reassigned here, so the sixth `setContent` argument is always empty in this mode.
        String imgReplyContent = "";
        String imgRemarkHandwriting = "";
        String scratchPaperStrokes = "";
        String replyContent = "";

        // 做题
        if (remarkAndScratch != null) {
          // The map links an image index to a local file path, and that file's content becomes
          // this page's reply content.
          Map<Integer, String> hedeMap = remarkAndScratch.getHandWritingMap();
          if (hedeMap != null) {
            replyContent = FileUtil.readFile(hedeMap.get(index));
          }
        }

        // 老师批改 --- 读取“本地文件” 时需要查看原本是否是上次的线上数据。
        if (mAnswerState == 0) {
          // 批注
          imgRemarkHandwriting = material.getImgHandwriting();
          // An online URL is swapped for the content of the local temporary stroke file; any other
          // non-empty value is passed on as it is.
          if (!TextUtils.isEmpty(imgRemarkHandwriting) && Utils.isOnlineUrl(imgRemarkHandwriting)) {
            imgRemarkHandwriting = FileUtil.readFile(material.getTempRemarkStokes());
          }
          // 草稿
          scratchPaperStrokes = material.getDraftHandwriting();
          if (!TextUtils.isEmpty(scratchPaperStrokes) && Utils.isOnlineUrl(scratchPaperStrokes)) {
            scratchPaperStrokes = FileUtil.readFile(material.getTempScratchPaperStokes());
          }

          String imgJson = material.getWkJson();
          if (!TextUtils.isEmpty(imgJson)) {
            // `wkJson` is a JSON array of small-class entries; when it is empty, the page gets an
            // empty list.
            imageSmallClassInfoList = new Gson().fromJson(imgJson,
                new TypeToken<List<ImageSmallClassInfo>>() {}.getType());
          } else {
            imageSmallClassInfoList = new ArrayList<>();
          }
        }

        viewPagerGroup.setContent(material.getImageUrl(), imageSmallClassInfoList, imgRemarkHandwriting, scratchPaperStrokes, replyContent,
            imgReplyContent);

        // Pages are keyed by material index, so a duplicate index replaces the earlier page.
        mHandwritingViewPagerGroups.put(index, viewPagerGroup);
      }
    }
  }

  /**
   * 联网查看图片构造函数。 --- 用于学生查看答案、批改后查看答案 ... ...
   *
   * @param context
   * @param simpleResources 试题资源集合。 ---- “批注” 与 “草稿纸” 为空。
   * @param remarkAndScratch 老师端批改使用的 “批注” 与 “草稿纸” 文件
   * @param replys 作答回复集合。
   * @param width 图片显示的宽度。
   * @param height 图片显示的高度。
   */
  public HandWritingViewPagerAdapter(Context context, int answerState, List<MaterialInfoDetailEntity> simpleResources,
      SimpleTempAnswerBean remarkAndScratch, List<SimpleAnswerInfoBean> replys, int width, int height,
      IAttachSuccessObserver attachSuccessObserver, ViewPager viewPager) {
    mAttachSuccessObserver = attachSuccessObserver;
    mHandwritingViewPagerGroups.clear();
    if (simpleResources != null) {
      imageSize = simpleResources.size();
      mAnswerState = answerState;
      for (MaterialInfoDetailEntity material : simpleResources) {
        int index = material.getIndex();
        // Starts as the material image and is replaced by the latest answer's image when a
        // matching reply has answers.
        String img = material.getImageUrl();
        String replyContent = "";
        String imgRemarkHandwriting = "";
        List<ImageSmallClassInfo> imageSmallClassInfoList = new ArrayList<>();
        // 查找与当前图片下标对应的作答
        if (replys != null) {
          // Only the first reply whose index matches is used; the `break` skips any later match.
          for (SimpleAnswerInfoBean reply : replys) {
            int replyIndex = reply.getIndex();
            if (replyIndex == index) {
              String imgJson = reply.getWkJson();
              if (!TextUtils.isEmpty(imgJson)) {
                List<ImageSmallClassInfo> smallClassInfoList = new Gson().fromJson(imgJson,
                    new TypeToken<List<ImageSmallClassInfo>>() {}.getType());
                imageSmallClassInfoList.addAll(smallClassInfoList);
              } else {
                imageSmallClassInfoList = new ArrayList<>();
              }
              List<SimpleAnswerUrlBean> answers = reply.getAnswers();
              if (answers != null && !answers.isEmpty()) {
                // Sorts the caller's list in place, newest first. For example, times 100, 300 and
                // 200 become 300, 200, 100, so `get(0)` is the latest answer.
                Collections.sort(answers, (answer1, answer2) -> Long.compare(answer2.getTime(), answer1.getTime()));
                // 最新的一次作答
                SimpleAnswerUrlBean urlBean = answers.get(0);
                replyContent = Utils.readOnlineFileContent(urlBean.getReply(), urlBean.getDownloadReply());
                img = urlBean.getAnswer();
              }
              break;
            }
          }
        }

        // Local handwriting is read only in states 2, 4 and 5, and it goes into the remark
        // variable.
        if (mAnswerState == 2 || mAnswerState == 4 || mAnswerState == 5) {
          // 做题
          if (remarkAndScratch != null) {
            Map<Integer, String> hedeMap = remarkAndScratch.getHandWritingMap();
            if (hedeMap != null) {
              imgRemarkHandwriting = FileUtil.readFile(hedeMap.get(index));
            }
          }
        }

        // 当前图片页面View
        ImageHandwritingPagerGroup viewPagerGroup = new ImageHandwritingPagerGroup(context, mAnswerState, index, width, height, this);
        viewPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
        // Remark and scratch slots are passed empty here, local handwriting goes in the fifth slot
        // and the online reply in the sixth.
        viewPagerGroup.setContent(img, imageSmallClassInfoList, "", "", imgRemarkHandwriting, replyContent);

        mHandwritingViewPagerGroups.put(index, viewPagerGroup);
      }
    }
  }

  /**
   * 学生查看图片答案 （查看做错图片、查看原图）
   *
   * @param context context
   * @param replys 作答回复集合。
   * @param width 图片显示的宽度。
   * @param height 图片显示的高度。
   */
  public HandWritingViewPagerAdapter(Context context, List<SimpleAnswerInfoBean> replys, int width, int height, ViewPager viewPager) {
    mHandwritingViewPagerGroups.clear();
    if (replys != null) {
      // Counts every reply, including those skipped below for having no answers, so `imageSize`
      // can be larger than the number of pages.
      imageSize = replys.size();
      for (SimpleAnswerInfoBean reply : replys) {
        int index = reply.getIndex();
        String imgJson = reply.getWkJson();
        List<SimpleAnswerUrlBean> answers = reply.getAnswers();
        List<ImageSmallClassInfo> imageSmallClassInfoList;
        if (!TextUtils.isEmpty(imgJson)) {
          imageSmallClassInfoList = new Gson().fromJson(imgJson, new TypeToken<List<ImageSmallClassInfo>>() {}.getType());
        } else {
          imageSmallClassInfoList = new ArrayList<>();
        }
        // A reply with no answers gets no page at all, even though its JSON was already parsed.
        if (answers == null || answers.isEmpty()) {
          continue;
        }
        // 最后一个图片
        SimpleAnswerUrlBean urlBean = answers.get(answers.size() - 1);
        // 当前图片页面View
        ImageHandwritingPagerGroup viewPagerGroup = new ImageHandwritingPagerGroup(context, 2, index, width,
            height, null);
        viewPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
        viewPagerGroup.setContent(urlBean.getAnswer(), imageSmallClassInfoList, "", "", "",
            Utils.readOnlineFileContent(urlBean.getReply(), urlBean.getDownloadReply()));

        mHandwritingViewPagerGroups.put(index, viewPagerGroup);
      }
    }
  }

  /**
   * 老师提交图片结果页面构造函数。
   *
   * @param context context。
   * @param simpleResources 试题资源集合。
   * @param width 图片显示的宽度。
   * @param height 图片显示的高度。
   */
  public HandWritingViewPagerAdapter(Context context, List<MaterialInfoDetailEntity> simpleResources, int width, int height, IHandWritingStokesObserver handWritingStokesObserver, ViewPager viewPager) {
    mHandwritingViewPagerGroups.clear();
    if (simpleResources != null) {
      imageSize = simpleResources.size();
      for (MaterialInfoDetailEntity material : simpleResources) {
        int index = material.getIndex();
        // 批注
        String imgRemarkHandwriting = material.getImgHandwriting();

        // 草稿
        String scratchPaperStrokes = material.getDraftHandwriting();

        // 如果离开当前页之前，没有保存过数据。
        String imgRemarkStrokes = material.getTempRemarkStokes();
        // A temporary value that is empty or the literal "null" falls back to the saved remark. A
        // local path is replaced by that file's content, and any other value is used as the
        // strokes unchanged.
        if (!"null".equals(imgRemarkStrokes) && !TextUtils.isEmpty(imgRemarkStrokes)) {
          if (Utils.isLocalPath(imgRemarkStrokes)) {
            imgRemarkHandwriting = FileUtil.readFile(imgRemarkStrokes);
            imgRemarkStrokes = imgRemarkHandwriting;
          }
        } else {
          imgRemarkStrokes = imgRemarkHandwriting;
        }

        String scratchStrokRemark = material.getTempScratchPaperStokes();
        if (!"null".equals(scratchStrokRemark) && !TextUtils.isEmpty(scratchStrokRemark)) {
          if (Utils.isLocalPath(scratchStrokRemark)) {
            scratchPaperStrokes = FileUtil.readFile(scratchStrokRemark);
            scratchStrokRemark = scratchPaperStrokes;
          }
        } else {
          scratchStrokRemark = scratchPaperStrokes;
        }

        String imgJson = material.getWkJson();
        List<ImageSmallClassInfo> imageSmallClassInfoList;
        if (!TextUtils.isEmpty(imgJson)) {
          imageSmallClassInfoList = new Gson().fromJson(imgJson, new TypeToken<List<ImageSmallClassInfo>>() {}.getType());
        } else {
          imageSmallClassInfoList = new ArrayList<>();
        }

        // 当前图片页面View
        ImageHandwritingPagerGroup viewPagerGroup = new ImageHandwritingPagerGroup(context, index, width, height, handWritingStokesObserver);
        viewPagerGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);

        // Passes the resolved stroke strings; `imgRemarkHandwriting` only supplies the fallback or
        // the file content.
        viewPagerGroup.setContent(material.getImageUrl(), imageSmallClassInfoList, imgRemarkStrokes, scratchStrokRemark, "", "");
        mHandwritingViewPagerGroups.put(index, viewPagerGroup);
      }
    }
  }

  /**
   * 更新、刷新章节试题数据数据
   * @param simpleResources
   */
  public void refreshMaterialData(List<MaterialInfoDetailEntity> simpleResources){
    // Resolves the strokes in the same order as the result-page constructor, but updates the pages
    // that already exist instead of building new ones.
    if (simpleResources != null) {
      imageSize = simpleResources.size();
      for (MaterialInfoDetailEntity material : simpleResources) {
        int index = material.getIndex();
        // 批注
        String imgRemarkHandwriting = material.getImgHandwriting();

        // 草稿
        String scratchPaperStrokes = material.getDraftHandwriting();

        // 如果离开当前页之前，没有保存过数据。
        String imgRemarkStrokes = material.getTempRemarkStokes();
        if (!"null".equals(imgRemarkStrokes) && !TextUtils.isEmpty(imgRemarkStrokes)) {
          if (Utils.isLocalPath(imgRemarkStrokes)) {
            imgRemarkHandwriting = FileUtil.readFile(imgRemarkStrokes);
            imgRemarkStrokes = imgRemarkHandwriting;
          }
        } else {
          imgRemarkStrokes = imgRemarkHandwriting;
        }

        String scratchStrokRemark = material.getTempScratchPaperStokes();
        if (!"null".equals(scratchStrokRemark) && !TextUtils.isEmpty(scratchStrokRemark)) {
          if (Utils.isLocalPath(scratchStrokRemark)) {
            scratchPaperStrokes = FileUtil.readFile(scratchStrokRemark);
            scratchStrokRemark = scratchPaperStrokes;
          }
        } else {
          scratchStrokRemark = scratchPaperStrokes;
        }

        String imgJson = material.getWkJson();
        List<ImageSmallClassInfo> imageSmallClassInfoList;
        if (!TextUtils.isEmpty(imgJson)) {
          imageSmallClassInfoList = new Gson().fromJson(imgJson, new TypeToken<List<ImageSmallClassInfo>>() {
          }.getType());
        } else {
          imageSmallClassInfoList = new ArrayList<>();
        }

        // 当前图片页面View
        ImageHandwritingPagerGroup viewPagerGroup = mHandwritingViewPagerGroups.get(index);
        viewPagerGroup.restoreRemarkAndScratchStrokes(imgRemarkStrokes,scratchStrokRemark);

        viewPagerGroup.setContent(material.getImageUrl(), imageSmallClassInfoList, imgRemarkStrokes, scratchStrokRemark, "", "");
      }

      // Combined with `POSITION_NONE` from `getItemPosition`, this makes the pager drop every page
      // and instantiate it again with the new content.
      notifyDataSetChanged();
    }
  }

  /**
   * Takes a pager position, not a material index: position 0 returns the page with the smallest
   * key.
   */
  public ImageHandwritingPagerGroup getHandwritingViewPagerGroup(int i) {
    ImageHandwritingPagerGroup hpg = null;
    if (mHandwritingViewPagerGroups != null) {
      int key = mHandwritingViewPagerGroups.keyAt(i);
      hpg = mHandwritingViewPagerGroups.get(key);
    }
    return hpg;
  }

  /**
   * 获取当前页面背景图片的Bitmap。
   */
  public Bitmap getBitmapByImg() {
    Bitmap bitmap = null;
    // Stays null until the pager has called `setPrimaryItem`, so no bitmap can be taken before the
    // first page is shown.
    if (mCurrentView != null) {
      View backgroundView = mCurrentView.findViewById(R.id.iv_simple_topic_image_background);
      bitmap = BitmapUtil.getBitmapFromView(backgroundView);
    }
    return bitmap;
  }

  public void updateSmallClassData(int materialIndex, String jsonStr) {
    // 将下标变为材料起始下标
    materialIndex += 1;
    ImageHandwritingPagerGroup pagerGroup = mHandwritingViewPagerGroups.get(materialIndex);
    if (pagerGroup != null) {
      pagerGroup.refreshUi(jsonStr);
    }
  }

  @Override
  public int getCount() {
    // The number of built pages; in the student-view constructor this can be smaller than
    // `imageSize`.
    return mHandwritingViewPagerGroups.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    // `instantiateItem` returns the page view itself, so identity is enough to match a view to its
    // object.
    return view == o;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // 手写片容器。
    int key = mHandwritingViewPagerGroups.keyAt(position);
    ImageHandwritingPagerGroup viewPagerGroup = mHandwritingViewPagerGroups.get(key);
    container.addView(viewPagerGroup);
    return viewPagerGroup;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // Only detaches the view; the page stays in the map with its strokes, ready to be added back.
    container.removeView((View) object);
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // Tracks the visible page for `getBitmapByImg`.
    mCurrentView = (View) object;
  }

  @Override
  public void onSuccessCreate(int index) {
    if (mImageCreateSet == null) {
      mImageCreateSet = new HashSet<>();
    }
    // Records every reported index, but the callback decision below rests on the index alone. With
    // images indexed 1 to 3, the callback fires when index 3 reports, in whatever order the others
    // arrive.
    mImageCreateSet.add(index);
    if (index == imageSize) { // 全部图片创建成功后，调用回调方法。
      mAttachSuccessObserver.onAttached();
    }
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // 刷新数据时重新加载所有页面。
    return POSITION_NONE;
  }

  /**
   * Layout加载回调监听器。
   */
  public interface IAttachSuccessObserver {

    /**
     * Called from `onSuccessCreate` once the image whose index equals the image count has been
     * created.
     */
    void onAttached();
  }
}
