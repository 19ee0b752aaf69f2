package javazoom.sendmail;

/**
 * The Keys class contains name-value definitions for Sendmail Servlet
 */
public class Keys
{
	// Task definitions
	/**
	 * Send email task key action
	 */
	public static String SENDMAIL="/sendmail";
	/**
	 * Compose email task key action
	 */
	public static String COMPOSE="/compose";
    /**
     * Compose new email task key action
     */
    public static String COMPOSENEW="/composenew";
    /**
	 * Attach file task key action
	 */
	public static String ATTACH="/attach";
	/**
	 * Un Attach file task key action
	 */
	public static String UNATTACH="/unattach";
	/**
	 * Open attach form task key action
	 */
	public static String ATTACHFORM="/attachform";

	//JSP files definitions
	/**
	 * Email edition JSP key
	 */
	public static String COMPOSEJSP="/compose.jsp";
	/**
	 * File upload JSP key
	 */
	public static String ATTACHJSP="/attach.jsp";
	/**
	 * Error handler JSP key
	 */
	public static String ERRORJSP="/errorhandler.jsp";
	/**
	 * Mail sent confirmation JSP key
	 */
	public static String MAILSENTJSP="/mailsent.jsp";

	//Servlet initialization parameters definitions
	/**
	 * Sendmail Servlet init parameter key registration file
	 */
	public static String INITREGFILE="regfile";
	/**
	 * Sendmail Servlet init parameter key mapping
	 */
	public static String INITMAPPING="hardmapping";

	// Beans key definitions
	/**
	 * UploadStatus bean key
	 */
	public static String UPLOADLISTENERKEY="upListener";
	/**
	 * UploadBean bean key
	 */
	public static String UPLOADKEY="upbean";
	/**
	 * ComposeBean bean key
	 */
	public static String COMPOSEKEY="composebean";
	
    /**
     * Key to read last error tag (if any)
     */
	public static String ERRORKEY="error";
    /**
     * Key to read last error message (if any)
     */
	public static String ERRORMSGKEY="errormsg";
    /**
     * Key to read last upload error message (if any)
     */
	public static String UPLOADERRORMSGKEY="uploaderrormsg";
    /**
	 * Registration result key.
     */
    public static String REGISTRATIONKEY="registration";

    /**
     * Request parameter naming the task when a hard mapping is configured.
     */
	public static String TODOKEY="todo";

	//Others

    /**
     * Exception message, raised when max attachments upload size is reached.
     */
	public static String TOTALSIZELIMITEXCEEDED="Upload total size limit exceeded";
    /**
     * Success message for SendMailServlet.<BR>
     * Confirmation of successfully email sent.
     */
	public static String EMAILSENT="Email sent successfully";
    /**
     * Error message for SendMailServlet.<BR>
     * Confirmation of unsuccessfully email sent.
     */
	public static String EMAILNOTSENT="Error email not sent";
	
}
