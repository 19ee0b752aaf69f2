<%@ page contentType="text/html; charset=UTF-8" errorPage="errorhandler.jsp" %>
<jsp:useBean id="composebean" class="javazoom.sendmail.ComposeBean" scope="session">
  <%-- Attachment size limit, in octets (one megabyte). --%>
  <jsp:setProperty name="composebean" property="attachmentsizelimit" value="1048576"/>
</jsp:useBean>
<html>
<head><title>Compose</title></head>
<body>
<h1>Compose</h1>
<% if (!"noerror".equals(request.getAttribute("error")) && (request.getAttribute("error") != null)) { %>
<p>Error (${error}): ${errormsg}</p>
<% } %>
<form method="post" action="sendmail">
<table>
<tr><td>From email</td><td><input name="fromemail" value="${composebean.fromemail}"></td></tr>
<tr><td>From name</td><td><input name="fromname" value="${composebean.fromname}"></td></tr>
<tr><td>Reply-To</td><td><input name="replyto" value="${composebean.replyto}"></td></tr>
<tr><td>To</td><td><input name="to" value="${composebean.to}"></td></tr>
<tr><td>Cc</td><td><input name="cc" value="${composebean.cc}"></td></tr>
<tr><td>Bcc</td><td><input name="bcc" value="${composebean.bcc}"></td></tr>
<tr><td>Subject</td><td><input name="subject" value="${composebean.subject}"></td></tr>
<tr><td>Priority</td><td><select name="priority">
<% for (int i = 1; i <= 5; i++) { %>
<option value="<%= i %>"<%= (i == composebean.getXpriority()) ? " selected" : "" %>><%= i %></option>
<% } %>
</select></td></tr>
<tr><td>Return receipt</td><td><input type="checkbox" name="returnreceipt"${composebean.returnReceipt ? " checked" : ""}></td></tr>
<tr><td>Message</td><td><textarea name="message" rows="10" cols="60">${composebean.message}</textarea></td></tr>
<tr><td>Attachments</td><td>${composebean.attachments} <input type="submit" formaction="attachform" value="Attach files"></td></tr>
</table>
<input type="submit" value="Send">
</form>
<p><a href="composenew">New message</a></p>
</body>
</html>
