/*
 * AudioRoomManagement reports every operation through onOperation, using either its own OPERATE_
 * constants or the engine's operate type.
 */
package com.wellevia.activity.audio;

/** Room management: member list changes and the results of management operations. */
public interface IRoomManagementCallback {
    void onRoomMemberListChange(int event, String[] users);

    void onOperation(int operateType, String senderId, boolean operateValue, int result);
}
