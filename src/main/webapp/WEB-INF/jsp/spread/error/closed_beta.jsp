<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>closed beta</title></head><body>
<p>Closed beta (${site}).</p>
<p>${userVO.name}</p>
</body></html>
