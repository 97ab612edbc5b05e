package com.xh.simple.comm;

/**
 * Told when the teacher taps the like count on a student's answer, to open the list of classmates
 * who liked it.
 */
public interface IStudentLikeDetailClickObserver {
    /**
     * Identifies the student whose answer was tapped, by id and shown name.
     */
    void onLikeDetailClick(int byLikeStuId, String byLikeStuName);
}
