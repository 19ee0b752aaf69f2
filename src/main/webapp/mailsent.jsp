<%@ page contentType="text/html; charset=UTF-8" errorPage="errorhandler.jsp" %>
<html>
<head><title>Mail sent</title></head>
<body>
<h1>${error}</h1>
<% if (!"noerror".equals(request.getAttribute("errormsg"))) { %>
<p>${errormsg}</p>
<% } %>
<p>Registration: ${registration}</p>
<p><a href="composenew">New message</a></p>
</body>
</html>
