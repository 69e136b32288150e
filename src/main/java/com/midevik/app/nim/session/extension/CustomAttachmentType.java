package com.midevik.app.nim.session.extension;

/**
 * Each code must stay unique. MideVikAttachment uses MideVik and AgreeAttachment uses INVITE.
 */
public interface CustomAttachmentType {

	int Guess = 1;
	int SnapChat = 2;
	int Sticker = 3;
	int RTS = 4;
	int RedPacket = 5;
	int OpenedRedPacket = 6;
	int MideVik = 7;
	int INVITE = 8;
}
