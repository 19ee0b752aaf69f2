package javazoom.sendmail;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import javazoom.sendmail.service.ComposeModel;
import javazoom.sendmail.service.SendMail;
import javazoom.sendmail.service.SendMailListener;
import javazoom.upload.UploadBean;
import javazoom.upload.UploadException;
import javazoom.util.Decrypt;

/**
 * A SendMailServlet performs all email tasks for SendMail Jsp tags.
 */
public class SendMailServlet extends HttpServlet
{
	private Decrypt decrypt =null;
	private String initMapping=null;

	/**
     * Init the servlet (init parameter loading).
     * @throws ServletException
     */
    public void init() throws ServletException
    {
        // A null mapping selects path-based routing; when it is set, both the task name and the
        // dispatch prefix come from it instead of the servlet path.
        initMapping=getInitParameter(Keys.INITMAPPING);
		String regfile =getInitParameter(Keys.INITREGFILE);
		// Without a regfile parameter, the registration file defaults to license.oxw inside the
		// real WEB-INF directory.
		if (regfile==null) regfile=new StringBuffer().append(getServletContext().getRealPath("/WEB-INF")).append("/license.oxw").toString();
		// Both separator styles are first unified to '/' and then turned into the platform
		// separator, so mixed paths end up with a single separator style.
		regfile=regfile.replace('\\','/');
		regfile=regfile.replace('/',File.separatorChar);
		decrypt = new Decrypt(regfile);
    }

    /**
     * Process the HTTP request.
     */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String todo = null;
		if (initMapping!=null)
		{
			todo = request.getParameter(Keys.TODOKEY);
		} else
		{
			String s = request.getServletPath();
			// For example, a servlet path of "/mail/sendmail" yields "/sendmail", keeping the
			// leading slash so it matches the Keys task constants.
			todo = s.substring(s.lastIndexOf("/"), s.length());
		}
		// A missing task becomes empty so the equals checks below cannot fail; it matches no task
		// and ends on compose.jsp.
		if (todo == null)
			todo = "";
		String target = Keys.COMPOSEJSP;
        // Reset error attributes.
		request.setAttribute(Keys.ERRORKEY,ComposeBean.NOERROR);
		request.setAttribute(Keys.ERRORMSGKEY,ComposeBean.NOERROR);
        // Create session object.
		HttpSession session = request.getSession(true);
		if (session != null)
		{
			if (todo.equals(Keys.SENDMAIL))
			{
				// Without a compose bean in the session, nothing is sent and the request falls
				// through to compose.jsp.
				ComposeBean sb = (ComposeBean) session.getAttribute(Keys.COMPOSEKEY);
				if (sb != null)
				{
					// Fill Compose bean.
					fillBean(request, sb);
					try
					{
						// From and to are always checked, while cc and bcc are checked only when
						// non-empty. Each failure sets that field's error tag and the exception
						// message, returns to compose.jsp and stops before anything is sent.
						checkAddresses(sb.getFromemail());
					} catch (AddressException e)
					{
						request.setAttribute(Keys.ERRORKEY,ComposeBean.FROMEMAIL);
						request.setAttribute(Keys.ERRORMSGKEY,e.getMessage());
						dispatch(request, response, Keys.COMPOSEJSP);
						return;
					}
					try
					{
						checkAddresses(sb.getTo());
					} catch (AddressException e)
					{
						request.setAttribute(Keys.ERRORKEY,ComposeBean.TO);
						request.setAttribute(Keys.ERRORMSGKEY,e.getMessage());
						dispatch(request, response, Keys.COMPOSEJSP);
						return;
					}
					try
					{
						if (!sb.getCc().equals("")) checkAddresses(sb.getCc());
					} catch (AddressException e)
					{
						request.setAttribute(Keys.ERRORKEY,ComposeBean.CC);
						request.setAttribute(Keys.ERRORMSGKEY,e.getMessage());
						dispatch(request, response, Keys.COMPOSEJSP);
						return;
					}
					try
					{
						if (!sb.getBcc().equals("")) checkAddresses(sb.getBcc());
					} catch (AddressException e)
					{
						request.setAttribute(Keys.ERRORKEY,ComposeBean.BCC);
						request.setAttribute(Keys.ERRORMSGKEY,e.getMessage());
						dispatch(request, response, Keys.COMPOSEJSP);
						return;
					}

                    // Send email with upload files (if any).
					SendMail sm = new SendMail();
					// The bean's listeners are copied onto a new SendMail for every send.
					Vector listeners=sb.getListeners();
                    //Add listeners.
					if ((listeners!=null) && (listeners.size()>0))
					{
						for (int i=0;i<listeners.size();i++)
						{
							SendMailListener sml=(SendMailListener) listeners.elementAt(i);
							sm.addListener(sml);
						}
					}

					UploadBean upBean = (UploadBean) session.getAttribute(Keys.UPLOADKEY);
                    Vector attachment=null;
                    if (upBean != null)
                        attachment=upBean.getMemorystore();
                    // With no upload bean, or no stored files, an empty list is sent.
                    if (attachment==null)
                        attachment=new Vector();                    
					try
					{
						// This may rewrite the subject, so it must run before SmtpSend.
						applyRegistration(sb,request);                    
                        // When attachments are disabled, stored uploads are ignored but kept in
                        // the upload bean.
                        if (sb.getAllowattachment())
                            sm.SmtpSend(sb, attachment);
                        else
                            sm.SmtpSend(sb, new Vector());                            
						request.setAttribute(Keys.ERRORKEY,Keys.EMAILSENT);
                        try
                        { 
                            // The store is cleared only after a successful send; errors while
                            // clearing are only printed and do not turn the result into a failure.
                            if (upBean != null) upBean.resetStore();
                        }
                        catch (IOException ioe) {ioe.printStackTrace();} catch (UploadException e) {e.printStackTrace();}
					} catch (MessagingException e)
					{
                        e.printStackTrace();
						// A failed send leaves the uploads stored, so the same files are still
						// there on a retry.
						request.setAttribute(Keys.ERRORKEY,Keys.EMAILNOTSENT);
						request.setAttribute(Keys.ERRORMSGKEY,e.getMessage());
					}
					// Success and failure both go to mailsent.jsp, which tells them apart by the
					// error attribute.
					target = Keys.MAILSENTJSP;
				}
			} else if (todo.equals(Keys.ATTACHFORM))
			{
				// Restore previous data.
				ComposeBean sb = (ComposeBean) session.getAttribute(Keys.COMPOSEKEY);
				if (sb != null)
				{
					// Fill Compose bean.
					fillBean(request, sb);
				}
				// The bean is refreshed first so text already typed survives the trip to the
				// attach form.
				target = Keys.ATTACHJSP;
			} else if (todo.equals(Keys.COMPOSENEW))
			{
				session.removeAttribute(Keys.UPLOADKEY);
				session.removeAttribute(Keys.COMPOSEKEY);
				target = Keys.COMPOSEJSP;
			} else if (todo.equals(Keys.COMPOSE))
			{
				target = Keys.COMPOSEJSP;
			}
		}
		dispatch(request, response, target);
	}

    /**
     * Dispatch JSP pages.
     */
	private void dispatch(HttpServletRequest request, HttpServletResponse response, String target) throws ServletException, IOException
	{
		String mapping = null;
		if (initMapping!=null)
		{
			mapping=initMapping;
		} else
		{
			// The prefix is the servlet path up to its last slash, for example "/mail/sendmail"
			// gives "/mail", and the target makes "/mail/compose.jsp".
			mapping=request.getServletPath().substring(0, request.getServletPath().lastIndexOf("/"));
		}
	    RequestDispatcher rd=getServletContext().getRequestDispatcher(new StringBuffer(mapping).append(target).toString());
		rd.forward(request, response);
	}

    /**
     * Fill/update Compose bean with email info filled in compose.jsp.
     */
	private void fillBean(HttpServletRequest request, ComposeBean sb)
	{
		// Only parameters present in the request overwrite the bean, so a form lacking a field
		// keeps the earlier value.
		String tmp = request.getParameter(ComposeBean.FROMEMAIL);
		if (tmp != null)
			sb.setFromemail(tmp);
		tmp = request.getParameter(ComposeBean.FROMNAME);
		if (tmp != null)
			sb.setFromname(tmp);
		tmp = request.getParameter(ComposeBean.TO);
		if (tmp != null)
			sb.setTo(tmp);
		tmp = request.getParameter(ComposeBean.REPLYTO);
		if (tmp != null)
			sb.setReplyto(tmp);
		tmp = request.getParameter(ComposeBean.CC);
		if (tmp != null)
			sb.setCc(tmp);
		tmp = request.getParameter(ComposeBean.BCC);
		if (tmp != null)
			sb.setBcc(tmp);
		tmp = request.getParameter(ComposeBean.SUBJECT);
		if (tmp != null)
			sb.setSubject(tmp);
		tmp = request.getParameter(ComposeBean.MESSAGE);
		if (tmp != null)
			sb.setMessage(tmp);
		tmp = request.getParameter(ComposeBean.PRIORITY);
		// A non-numeric priority becomes NORMAL (3). An absent priority leaves the bean unchanged.
		int priority = ComposeModel.NORMAL;
		if (tmp != null)
		{
			try
			{
				priority = Integer.parseInt(tmp);
			} catch (NumberFormatException numferr)
			{
			}
			sb.setXpriority(priority);
		}
		// The return receipt acts like a checkbox: any value, even empty, turns it on, and absence
		// turns it off, unlike the fields above.
		tmp = request.getParameter(ComposeBean.RETURNRECEIPT);
		if (tmp != null)
			sb.setReturnReceipt(true);
		else
			sb.setReturnReceipt(false);

		// This parameter lists the names of other parameters joined by CUSTOMSEPARATOR; each named
		// value goes into fresh Properties that replace the old set, and names with no parameter
		// are skipped.
		String custom = request.getParameter(ComposeBean.CUSTOM);
		if ((custom != null))
		{
			Properties p = new Properties();
			StringTokenizer st=new StringTokenizer(custom,ComposeModel.CUSTOMSEPARATOR);
			if (st.hasMoreTokens())
			{
				while (st.hasMoreTokens())
				{
					String key = st.nextToken();
					tmp = request.getParameter(key);
					if (tmp != null)
						p.setProperty(key, tmp);
				}
			} else
			{
				// When tokenizing yields nothing, the whole string is tried as one key.
				tmp = request.getParameter(custom);
				if (tmp != null)
					p.setProperty(custom, tmp);
			}
			sb.setCustom(custom);
			sb.setCustomfields(p);
		}
	}

    /**
     * Check email addresses fields from compose.jsp.
     * @throws AddressException in case email address is invalid
     */
	private void checkAddresses(String address) throws AddressException
	{
		// Every SEPARATOR-delimited token must parse; the first bad one throws, and its message
		// reaches the page.
		StringTokenizer st=new StringTokenizer(address,ComposeModel.SEPARATOR);
		if (st.hasMoreTokens())
		{
			while (st.hasMoreTokens())
			{
				String token=st.nextToken();
				if (token!=null)
					new InternetAddress(token);
			}
		} else
		{
			new InternetAddress(address);
		}
	}

	public void destroy()
	{
	}

	/**
	 * Check if SendMail is registered.(internal use)
	 */
	private void applyRegistration(ComposeBean sb, HttpServletRequest request)
	{
		// The unregistered marker comes from a fixed Base64 constant.
		String unreg=new String(decrypt.decodeBase64("VU5SRUdJU1RFUkVE"));
		String reg="";
		String plain=null;
		// Any failure reading the registration leaves plain null, which counts as unregistered.
		try { plain=decrypt.getPlain(); } catch (Exception e) {}
        String title=null;
		if (plain!=null)
		{
			// A value starting with "jmc:" in any case gives the rest as title, for example
			// "JMC:Example" gives "Example"; any other value is unregistered.
			if (!plain.toLowerCase().startsWith("jmc:")) title=unreg;
		    else title=plain.substring(4,plain.length());
		}
		else title=unreg;
		// Unregistered sends get the marker in brackets in front of the subject.
		if (title.equals(unreg))
		{
			String subject=sb.getSubject();
			if (subject==null) subject="";
			sb.setSubject(new StringBuffer("[").append(unreg).append("] ").append(subject).toString());
		}
		// The title is exposed to the result page in every case.
		request.setAttribute(Keys.REGISTRATIONKEY,title);
    }  
}
