<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><%= exception.getMessage() %></p>
<p><a href="compose">Back to compose</a></p>
</body>
</html>
