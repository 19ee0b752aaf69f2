package javazoom.sendmail;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import javazoom.upload.MultipartFormDataRequest;
import javazoom.upload.UploadBean;
import javazoom.upload.UploadException;
import javazoom.upload.UploadFile;
import javazoom.upload.UploadListener;

/**
 * This class represents Upload Servlet used in file uploading process for SendMail Jsp tags
 */
public class UploadServlet extends HttpServlet
{
	private String initMapping=null;

	public void init() throws ServletException
	{
		initMapping=getInitParameter(Keys.INITMAPPING);
	}

	/**
	 * Handles the attach and unattach tasks for files in the HTTP request.
	 * @param request the HTTP request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		 throws ServletException, IOException
	{
		String target = Keys.ATTACHJSP;
		HttpSession session = request.getSession(true);
		// Init the MultipartFormdata parser with the HTTP request.
		if ((session != null) && (MultipartFormDataRequest.isMultipartFormData(request)))
		{
			UploadListener listener = null;
			try
			{
                //Look for Max attachment size.
				int maxsize=-1;
				ComposeBean sb = (ComposeBean) session.getAttribute(Keys.COMPOSEKEY);
				if (sb!=null) maxsize=sb.getAttachmentsizelimit();
                //Allow listener (if registered)
				Vector listeners=null;			
				// A listener registered in the session receives progress events from the parser.
				listener = (UploadListener) session.getAttribute(Keys.UPLOADLISTENERKEY);
				if (listener!=null)
				{
					listeners=new Vector();
					listeners.addElement(listener);
				}

                // Create MultipartFormDataRequest for multipart form content.
				MultipartFormDataRequest mrequest=null;
				if (maxsize>0)
                    // with max size limit
                    mrequest = new MultipartFormDataRequest(request,listeners,maxsize);
                else
                    // without max size limit
                    mrequest = new MultipartFormDataRequest(request,listeners);
				String todo=null;
				// The task parameter is read from the multipart parser, because it is inside the
				// multipart body.
				if (initMapping!=null)
				{
					todo=mrequest.getParameter(Keys.TODOKEY);
				}
				else
				{
					String s=request.getServletPath();
					todo = s.substring(s.lastIndexOf("/"), s.length());
				}
                // Dispatch based on task (ATTACH or UNATTACH)
				if (todo == null)
					todo = "";
				if (todo.equals(Keys.ATTACH))
				{
                    // Store uploaded files in memory 
					UploadBean upBean = (UploadBean) session.getAttribute(Keys.UPLOADKEY);
					if (upBean != null)
					{
						// The limit is summed over files already in the store before this
						// request's files are added. Only limits greater than zero apply.
						boolean sendattach=true;
                        if (sb!=null)
                        {
                            Vector memory=upBean.getMemorystore();
							if (memory!=null)
							{
								long totalsize=0;
								for (int i=0;i<memory.size();i++)
								{
									totalsize+=((UploadFile) memory.elementAt(i)).getFileSize();
								}
                                if ((maxsize>0)&&(totalsize>maxsize)) {sendattach=false;}
							}
                        }
                        if (sendattach==false) throw new IOException(Keys.TOTALSIZELIMITEXCEEDED);
                        else
                            upBean.store(mrequest);
						// Update attachments list.
						sb = (ComposeBean) session.getAttribute(Keys.COMPOSEKEY);
						fillAttachments(sb,upBean);
					}
				} else if (todo.equals(Keys.UNATTACH))
				{
                    // Remove selected files from memory
					String[] indexes = mrequest.getParameterValues("attachments");
					if (indexes != null)
					{
						UploadBean upBean = (UploadBean) session.getAttribute(Keys.UPLOADKEY);
						if (upBean != null)
						{
							Vector v=upBean.getMemorystore();
							// Indexes point into the list as shown, so files are found there before any is removed.
							Vector shown=(Vector) v.clone();
							for (int i = 0; i < indexes.length; i++)
							{
								try
								{
									// A non-numeric index is skipped, while the other indexes are
									// still processed.
									int j = Integer.parseInt(indexes[i]);
									UploadFile up =(UploadFile) shown.elementAt(j);
									v.removeElement(up);
                                    up.reset();
								} catch (NumberFormatException e)
								{
								}
							}
                            // Update attachments list.
							sb = (ComposeBean) session.getAttribute(Keys.COMPOSEKEY);
							fillAttachments(sb,upBean);
						}
					}
				}
			} catch (UploadException e)
			{
				// UploadException redirects with its message but does not cancel the listener.
				// Other exceptions below also cancel it.
				response.sendRedirect(response.encodeRedirectURL(new StringBuffer("attachform?").append(Keys.UPLOADERRORMSGKEY).append("=").append(e.getMessage()).toString()));
				return;
			} catch (Exception e)
			{
				// Cancel the upload.
				if (listener != null) ((UploadStatus)listener).cancel();
				// Send a redirect to display error on the attach form
				response.sendRedirect(response.encodeRedirectURL(new StringBuffer("attachform?").append(Keys.UPLOADERRORMSGKEY).append("=").append(e.getMessage()).toString()));
				return;
			}
		}
		// Forward to the next page.
		String mapping = null;
		if (initMapping!=null)
		{
			mapping=initMapping;
		}
		else
		{
			mapping=request.getServletPath().substring(0, request.getServletPath().lastIndexOf("/"));
		}	
		ServletContext context = getServletContext();
		RequestDispatcher dispatcher = context.getRequestDispatcher(new StringBuffer(mapping).append(target).toString());
		dispatcher.forward(request, response);
	}

	/**
	* Creates Attachments String and call ComposeBean
	* @param upBean
	* @param sb
	*/
	private void fillAttachments(ComposeBean sb, UploadBean upBean)
	{
        // This does nothing unless both beans exist.
        if ((sb==null)||(upBean==null)) return;
		// Sizes are shown in KB with one decimal, so 1536 bytes shows as "1.5".
		NumberFormat nformat=new DecimalFormat("0.0");
		Vector v=upBean.getMemorystore();
		String filenames="";
		if (v!=null)
		{
			UploadFile uploadfile = null;
			if (v.size()>0)
			{
				uploadfile = (UploadFile) v.elementAt(0);
				// The list looks like "a.txt (1.5KB) , b.pdf (2.0KB) ", because the separator
				// follows the trailing space.
				filenames=new StringBuffer().append(uploadfile.getFileName()).append(" (").append(nformat.format(uploadfile.getFileSize()/1024.0)).append("KB) ").toString();
			}
			for (int i = 1; i < v.size(); i++)
			{
				uploadfile = (UploadFile) v.elementAt(i);
				filenames=new StringBuffer(filenames).append(ComposeBean.ATTACHSEPARATOR).append(uploadfile.getFileName()).append(" (").append(nformat.format(uploadfile.getFileSize()/1024.0)).append("KB) ").toString();
			}
			// An empty store sets "", which clears the list. A null store leaves it unchanged.
			sb.setAttachments(filenames);
		}
	}

	public void destroy()
	{
	}
}
