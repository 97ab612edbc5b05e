package come.xh.eye.bean;

/**
 * Socket message types of the eye-exercise break, sent by EyeChannelManager (teacher) and handled
 * by EyeStuReceiveManager (student).
 */
public interface IEyeSocketCode {
    /**
     * Codes run from 5001 to 5005. A new message type must take a value outside this range.
     */
    int CODE_EYE_OPEN = 5001;//开启眼保健操
    int CODE_EYE_CLOSE = 5002;//关闭眼保健操
    int CODE_EYE_NON_SYN_RECOVERY = 5003;//非同步状态下恢复
    int CODE_EYE_SYN_RECOVERY = 5004;//同步状态下恢复
    int CODE_EYE_SIN_RECOVERY = 5005;//单个学生恢复
}
