<%@ page contentType="text/html; charset=UTF-8" errorPage="errorhandler.jsp" import="java.util.Vector, javazoom.upload.UploadFile" %>
<jsp:useBean id="upbean" class="javazoom.upload.UploadBean" scope="session"/>
<jsp:useBean id="upListener" class="javazoom.sendmail.UploadStatus" scope="session"/>
<jsp:useBean id="composebean" class="javazoom.sendmail.ComposeBean" scope="session"/>
<html>
<head><title>Attach files</title></head>
<body>
<h1>Attach files</h1>
<% if (request.getParameter("uploaderrormsg") != null) { %>
<p>Upload error: ${param.uploaderrormsg}</p>
<% } %>
<form method="post" action="attach" enctype="multipart/form-data">
<input type="file" name="uploadfile"> <input type="submit" value="Attach">
</form>
<p>Last upload: ${upListener.uploadedKBLength} KB, ${upListener.uploadedRatio}%</p>
<form method="post" action="unattach" enctype="multipart/form-data">
<%
Vector files = upbean.getMemorystore();
for (int i = 0; i < files.size(); i++) {
	UploadFile file = (UploadFile) files.elementAt(i);
%>
<input type="checkbox" name="attachments" value="<%= i %>"> <%= file.getFileName() %> (<%= file.getFileSize() %> bytes)<br>
<% } %>
<input type="submit" value="Remove">
</form>
<p>Attachments: ${composebean.attachments}</p>
<p><a href="compose">Back to compose</a></p>
</body>
</html>
