/*
 * Holds one teacher answer for a task: board size, handwritten strokes, keyboard text with its
 * margins, and one inserted image with its size and margins, plus local copies of image, board and
 * keyboard data and two update flags. Instances come from the full constructor, the shorter layout
 * constructor or the setters, and can cross Android component boundaries as a Parcel.
 * writeToParcel and the Parcel constructor must list fields in the same order and with the same
 * types, because a Parcel is read back strictly in sequence. The five local fields are not written
 * to the Parcel, so a copy rebuilt through CREATOR has them null and false.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTeaAnswerBean implements Parcelable {

    /**
     * Boxed Long, so it can be null; the Parcel code uses writeValue and readValue, which carry a
     * null, instead of writeLong.
     */
    private Long id;
    private String taskId;
    /**
     * Board width and height are plain ints with no range check; they stay 0 when a constructor or
     * setter does not set them.
     */
    private int boardWidth;
    private int boardHeight;
    private String teaHandWritingStokes;
    private String teaKeyBoardContent;
    private int textLeftMargin;
    private int textTopMargin;
    private String imageUrl;
    /**
     * Kept next to imageUrl as a separate string; no code here keeps the two in step.
     */
    private String imageUrls;
    private int imageWidth;
    private int imageHeight;
    private int imageLeftMargin;
    private int imageTopMargin;
    private String localImageParams; //本地图片相关（width,height,leftMargin,topMargin,图片路径）
    private String localHandWritingParams; //本地板书相关（width,height,leftMargin,topMargin）
    private String localKeyboardParams; //本地键盘数据相关（json数据）
    private boolean handWritingIsUpdate; //本地板书是否更新（false表示未更新，true表示已更新）
    private boolean keyboardIsUpdate; //本地键盘数据是否更新（false表示未更新，true表示已更新）

    public SimpleTeaAnswerBean() {
    }

    /**
     * Sets every field, including the local params and update flags. The argument order differs
     * from the field order: the two flags come right after the keyboard content, and the text
     * margins follow the local params. A positional call must match this parameter list, not the
     * field list.
     */
    public SimpleTeaAnswerBean(Long id, String taskId, int boardWidth, int boardHeight, String teaHandWritingStokes, String teaKeyBoardContent, boolean handWritingIsUpdate,
                               boolean keyboardIsUpdate, String localImageParams , String localHandWritingParams, String localKeyboardParams, int textLeftMargin ,
                               int textTopMargin, String imageUrl, String imageUrls, int imageWidth, int imageHeight, int imageLeftMargin, int imageTopMargin) {
        this.id = id;
        this.taskId = taskId;
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        this.teaHandWritingStokes = teaHandWritingStokes;
        this.teaKeyBoardContent = teaKeyBoardContent;
        this.handWritingIsUpdate = handWritingIsUpdate;
        this.keyboardIsUpdate = keyboardIsUpdate;
        this.localImageParams = localImageParams;
        this.localHandWritingParams = localHandWritingParams;
        this.localKeyboardParams = localKeyboardParams;
        this.textLeftMargin = textLeftMargin;
        this.textTopMargin = textTopMargin;
        this.imageUrl = imageUrl;
        this.imageUrls = imageUrls;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageLeftMargin = imageLeftMargin;
        this.imageTopMargin = imageTopMargin;
    }

    /**
     * Sets only layout and content fields; id, imageUrls, the local params and the update flags
     * stay null or false. Height comes before width here, unlike the full constructor, so new
     * SimpleTeaAnswerBean(t, 600, 800, ...) gives boardHeight 600 and boardWidth 800.
     */
    public SimpleTeaAnswerBean(String taskId, int boardHeight,int boardWidth, String imageUrl, String teaHandWritingStokes, String teaKeyBoardContent,
                               int textLeftMargin, int textTopMargin, int imageWidth,int imageHeight, int imageLeftMargin, int imageTopMargin) {
        this.taskId = taskId;
        this.boardHeight = boardHeight;
        this.boardWidth = boardWidth;
        this.imageUrl = imageUrl;
        this.teaHandWritingStokes = teaHandWritingStokes;
        this.teaKeyBoardContent = teaKeyBoardContent;
        this.textLeftMargin = textLeftMargin;
        this.textTopMargin = textTopMargin;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageLeftMargin = imageLeftMargin;
        this.imageTopMargin = imageTopMargin;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getBoardWidth() {
        return this.boardWidth;
    }

    public void setBoardWidth(int boardWidth) {
        this.boardWidth = boardWidth;
    }

    public int getBoardHeight() {
        return this.boardHeight;
    }

    public void setBoardHeight(int boardHeight) {
        this.boardHeight = boardHeight;
    }

    public String getTeaHandWritingStokes() {
        return this.teaHandWritingStokes;
    }

    public void setTeaHandWritingStokes(String teaHandWritingStokes) {
        this.teaHandWritingStokes = teaHandWritingStokes;
    }

    public String getTeaKeyBoardContent() {
        return this.teaKeyBoardContent;
    }

    public void setTeaKeyBoardContent(String teaKeyBoardContent) {
        this.teaKeyBoardContent = teaKeyBoardContent;
    }

    public int getTextLeftMargin() {
        return this.textLeftMargin;
    }

    public void setTextLeftMargin(int textLeftMargin) {
        this.textLeftMargin = textLeftMargin;
    }

    public int getTextTopMargin() {
        return this.textTopMargin;
    }

    public void setTextTopMargin(int textTopMargin) {
        this.textTopMargin = textTopMargin;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageLeftMargin() {
        return this.imageLeftMargin;
    }

    public void setImageLeftMargin(int imageLeftMargin) {
        this.imageLeftMargin = imageLeftMargin;
    }

    public int getImageTopMargin() {
        return this.imageTopMargin;
    }

    public void setImageTopMargin(int imageTopMargin) {
        this.imageTopMargin = imageTopMargin;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 14 values in a fixed order: id, taskId, board width and height, strokes, keyboard
     * text, text margins, imageUrl, imageUrls, then image size and margins. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the round trip;
        // writeLong could not take a null.
        dest.writeValue(this.id);
        dest.writeString(this.taskId);
        dest.writeInt(this.boardWidth);
        dest.writeInt(this.boardHeight);
        dest.writeString(this.teaHandWritingStokes);
        dest.writeString(this.teaKeyBoardContent);
        dest.writeInt(this.textLeftMargin);
        dest.writeInt(this.textTopMargin);
        dest.writeString(this.imageUrl);
        // imageUrls is written right after imageUrl; moving either line without matching the
        // Parcel constructor shifts every later field on read.
        dest.writeString(this.imageUrls);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.imageLeftMargin);
        dest.writeInt(this.imageTopMargin);
    }

    /**
     * From here down the local* fields and the two flags are reached only through constructors and
     * these accessors; writeToParcel leaves them out.
     */
    public String getLocalImageParams() {
        return localImageParams;
    }

    public void setLocalImageParams(String localImageParams) {
        this.localImageParams = localImageParams;
    }

    public String getLocalHandWritingParams() {
        return localHandWritingParams;
    }

    public void setLocalHandWritingParams(String localHandWritingParams) {
        this.localHandWritingParams = localHandWritingParams;
    }

    public String getLocalKeyboardParams() {
        return localKeyboardParams;
    }

    public void setLocalKeyboardParams(String localKeyboardParams) {
        this.localKeyboardParams = localKeyboardParams;
    }

    public boolean getHandWritingIsUpdate() {
        return handWritingIsUpdate;
    }

    public void setHandWritingIsUpdate(boolean handWritingIsUpdate) {
        this.handWritingIsUpdate = handWritingIsUpdate;
    }

    public boolean getKeyboardIsUpdate() {
        return keyboardIsUpdate;
    }

    public void setKeyboardIsUpdate(boolean keyboardIsUpdate) {
        this.keyboardIsUpdate = keyboardIsUpdate;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Each read consumes the next
     * value, so a missing or extra read shifts every later field. The local fields and flags are
     * not read and stay null and false.
     */
    protected SimpleTeaAnswerBean(Parcel in) {
        // readValue returns the boxed Long or null, matching the writeValue call on the write
        // side.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.taskId = in.readString();
        this.boardWidth = in.readInt();
        this.boardHeight = in.readInt();
        this.teaHandWritingStokes = in.readString();
        this.teaKeyBoardContent = in.readString();
        this.textLeftMargin = in.readInt();
        this.textTopMargin = in.readInt();
        this.imageUrl = in.readString();
        this.imageUrls = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.imageLeftMargin = in.readInt();
        this.imageTopMargin = in.readInt();
    }

    /**
     * Entry point the Parcel framework uses: createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<SimpleTeaAnswerBean> CREATOR = new Creator<SimpleTeaAnswerBean>() {
        @Override
        public SimpleTeaAnswerBean createFromParcel(Parcel source) {
            return new SimpleTeaAnswerBean(source);
        }

        @Override
        public SimpleTeaAnswerBean[] newArray(int size) {
            return new SimpleTeaAnswerBean[size];
        }
    };
}
