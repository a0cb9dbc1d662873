package com.eltelor.beans.apelmail;

/**
 * ApelMailModel holds the data of a mail to send: the address it goes to, its subject and
 * message, the mail host that sends it and the name of an attached file.
 * @see com.eltelor.beans.apelmail.ApelMailView
 */
public class ApelMailModel extends ApelModel {
	private String toAddress;
	private String subject;
	private String mailHost;
	private String message;
	private String attachmentFileName;

/**
 * The data lives only in this model, so there is nothing to load again.
 */
public void reload() {
}
public String getToAddress() {
	return toAddress;
}
public void setToAddress(String newToAddress) {
	toAddress = newToAddress;
}
public String getSubject() {
	return subject;
}
public void setSubject(String newSubject) {
	subject = newSubject;
}
public String getMailHost() {
	return mailHost;
}
public void setMailHost(String newMailHost) {
	mailHost = newMailHost;
}
public String getMessage() {
	return message;
}
public void setMessage(String newMessage) {
	message = newMessage;
}
public String getAttachmentFileName() {
	return attachmentFileName;
}
public void setAttachmentFileName(String newAttachmentFileName) {
	attachmentFileName = newAttachmentFileName;
}
}
