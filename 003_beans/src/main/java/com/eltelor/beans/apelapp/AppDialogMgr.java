package com.eltelor.beans.apelapp;

import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.common.log4j.Categories;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Provides common methods available to all Eltelor applications
 * for displaying info dialogs
  */

public class AppDialogMgr 
{

	// -------------
	// -- members --
	// -------------
	
	protected String fDefaultErrTitle;
	
	/**
	 * This may be null. JOptionPane then centers dialogs on its default frame.
	 */
	protected Window fParent;

	public AppDialogMgr(String newDefaultErrTitle) {
		setDefaultErrTitle(newDefaultErrTitle);
	}

	/**
	 * The title is left null, so defaultErrTitle supplies "Error".
	 */
	public AppDialogMgr(Window newParent) {
		this();
		setParent(newParent);
	}

	public AppDialogMgr() {
		super();
	}

	/**
	 * Display an information message with a blank title.
	 * @param msg Message to display.
	 */
	public void infoMsg(String msg) {
		// The single space gives the dialog a blank title.
		JOptionPane.showMessageDialog( parent(), msg, " ", JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Displays an exception message based on <code>throwable</code>.
	 * Also logs the message.
	 * @param throwable The caught exception.
	 */
	public void exceptMsg(Throwable throwable) {
		errorMsg(exceptErrorType(),throwable);
	}

	/**
	 * Displays an error message with error type string <code>errorType</code>
	 * based on <code>throwable</code>.
	 * Also logs the message.
	 * @param errorType The type of error, for example "Exception", or "Error"
	 * @param throwable The caught exception/error.
	 */
	public void errorMsg(String errorType, Throwable throwable) {
		errorMsg(errorType, throwable, parent());
	}

	/**
	 * Displays an error message based on <code>throwable</code> and
	 * <code>errorType</code>, positioned relative to <code>parent</code>.
	 * Also logs the message.
	 * @param errorType string to specify the type of error such as "Error", "Exception"
	 * @param throwable The thrown error or exception.
	 * @param parent The component to which this error is related.
	 */
	public void errorMsg(String errorType, Throwable throwable, Component parent) {
		// The throwable must not be null. A null message is shown as the text "null". The
		// resulting title is, for example, "Java Exception during processing".
		String msg = throwable.getClass().getName() + ":\n" + throwable.getMessage();
		String title = "Java " + errorType + " during processing";
		errorMsg(msg,title, parent);
		// The modal dialog blocks, so logging happens only after the user dismisses it.
		Categories.uiController().error( "Error", throwable );
	}

	/**
	 * Display an error message with the given title, relative to <code>parent</code>.
	 * @param msg error message to display
	 */
	public void errorMsg(String msg, String errorType, Component parent) {
		// Here errorType is used as the dialog title.
		JOptionPane.showMessageDialog( parent, msg, errorType, JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Display an error message with the given title.
	 * @param msg error message to display
	 */
	public void errorMsg(String msg, String errorType) {
		// Passing a null literal as the second argument would be ambiguous between this overload
		// and errorMsg(String, Component), so cast it.
		errorMsg( msg, errorType, parent() );
	}

	/**
	 * Display an error message with the default error title.
	 * @param msg error message to display
	 */
	public void errorMsg(String msg, Component parent) {
		errorMsg( msg, defaultErrTitle(), parent );
	}

	/**
	 * Display an error message with the default error title.
	 * @param msg error message to display
	 */
	public void errorMsg(String msg) {
		errorMsg( msg, parent() );
	}

	public void fatalErrorMsg(String msg) {
		// This only shows the message. It does not end the application.
		String message = msg + "\nThis application cannot recover from this error.";
		errorMsg(message,"Fatal Error");
	}

	/**
	 * Displays a software about box using an instance of ApelAboutBoxPanel
	 * built from the parameters passed into this method.
	 * @param title
	 * @param appName
	 * @param version
	 * @param copyrightyear
	 * @param userName
	 * @param window
	 * @param appFrame
	 */
	public void showAboutBox(
		String title,
		String appName,
		String version,
		int copyrightyear,
		String userName,
		Window window,
		JFrame appFrame) 
	{
		ApelAboutBoxPanel about = new ApelAboutBoxPanel( copyrightyear );
		showAboutBox(
			title,
			appName,
			version,
			userName,
			about,
			window,
			appFrame);
	}

	/**
	 * Displays a software about box using <code>about</code>, which is
	 * initialized from the parameters passed into this method.
	 * The <code>about</code> should be a descendant of <code>ApelAboutBoxPanel</code>.
	 * @param title
	 * @param appName
	 * @param version
	 * @param userName
	 * @param about
	 * @param window
	 * @param appFrame
	 */
	protected void showAboutBox(
		String title,
		String appName,
		String version,
		String userName,
		ApelAboutBoxPanel about,
		Window window,
		JFrame appFrame) 
	{
		// The panel is filled before the dialog is built around it.
		initAbout( about, title, appName, version, userName );
		ApelDlg dlg = null;
		//		if presented in front of a JInternalFrame set the parent to the parent
		//		frame so that dialog will be always on top but will display in center of
		//		internal frame
		if ( appFrame != null )
		{
			dlg = new ApelDlg( about, window, appFrame );
		}
		else
		{
			dlg = new ApelDlg( about );
		}
		showAbout( dlg, window );		
	}

	/**
	 * @param newAboutPanel
	 * @param title
	 * @param appName
	 * @param version
	 * @param userName
	 */
	protected void initAbout(ApelAboutBoxPanel newAboutPanel, String title, String appName, String version, String userName) {
		ApelAboutBoxPanel about = newAboutPanel;
		// Null arguments leave the panel's own values. The Java version is always overwritten.
		if ( title != null ) about.setTitle( title );
		if ( appName != null ) about.setAppName( appName );
		if ( version != null ) about.setVersion( version );
		about.setJavaVersion( "Java " + System.getProperty( "java.version" ) );
		if ( userName != null ) about.setUsername( userName );
	}

	/**
	 * @param dlg
	 * @param window
	 */
	protected void showAbout(ApelDlg dlg, Window window)	{
		// The dialog is packed first so it has its final size before being centered.
		dlg.pack();
		dlg.centerInWindow( window );
		dlg.showApelDlg();
	}

	/**
	 * Displays a software about box using an instance of ApelAboutBoxPanel
	 * built from the parameters passed into this method, centered in the parent window.
	 * @param title
	 * @param appName
	 * @param version
	 * @param userName
	 * @param newCopyrightYear
	 */
	public void showAboutBox(
		String title,
		String appName,
		String version,
		String userName,
		int newCopyrightYear) {
		ApelAboutBoxPanel about = new ApelAboutBoxPanel( newCopyrightYear );
		initAbout( about, title, appName, version, userName );
		ApelDlg dlg = new ApelDlg( about );
		// This dialog has no owning frame and is centered on parent(), which may be null.
		showAbout( dlg, parent() );
	}


	// -------------
	// -- methods --
	// -------------

	/**
	 * Returns the name of the exception string type
	 * @return String
	 */
	public String exceptErrorType() {
		return "Exception";
	}

	/**
	 * Returns default error title.  If title not already
	 * set, it will create and set title.
	 * @return The default error title for error dialogs.
	 */
	protected String defaultErrTitle() {
		
		if (fDefaultErrTitle == null) {
			// This falls back lazily, so setDefaultErrTitle(null) reverts to "Error".
			fDefaultErrTitle = "Error";
		}
		return fDefaultErrTitle;
	}

	/**
	 * @param newDefaultErrTitle
	 */
	public void setDefaultErrTitle(String newDefaultErrTitle) {
		fDefaultErrTitle = newDefaultErrTitle;
	}

	/**
	 * @return the parent window
	 */
	public Window parent() {
		return fParent;
	}

	/**
	 * @param window
	 */
	public void setParent(Window window) {
		fParent = window;
	}

}
