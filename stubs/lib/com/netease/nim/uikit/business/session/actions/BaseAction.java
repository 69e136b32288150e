// Stand-in for the NetEase UIKit's BaseAction: one thing the chat screen offers to send (shown as a
// button with its title); it sends through the screen it is set in.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class BaseAction {
    private String title;
    private String iconResUrl;
    /** The battle room the action's message names. */
    protected long roomId;
    private Container container;

    /** The kit's buttons show the title set with setTitle; the resource ids are not used. */
    protected BaseAction(int iconResId, int titleId) {
    }

    public abstract void onClick();

    /** The other side of the chat. */
    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconResUrl() {
        return iconResUrl;
    }

    public void setIconResUrl(String iconResUrl) {
        this.iconResUrl = iconResUrl;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** Sends and shows the message in the chat. */
    protected void sendMessage(IMMessage message) {
        sendMessage(message, true);
    }

    /** Sends the message; show false keeps it out of this screen's list. */
    protected void sendMessage(IMMessage message, boolean show) {
        container.proxy.sendMessage(message, show);
    }
}
