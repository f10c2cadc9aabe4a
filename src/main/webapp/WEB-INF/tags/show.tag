<%@ tag pageEncoding="UTF-8" body-content="empty" trimDirectiveWhitespaces="true" import="javax.persistence.Embeddable,javax.persistence.EmbeddedId,javax.persistence.Entity,javax.persistence.Id,java.beans.Introspector,java.beans.PropertyDescriptor,java.lang.reflect.AnnotatedElement,java.lang.reflect.Array,java.util.Collection,java.util.Date,java.util.Map"%>
<%@ attribute name="value" type="java.lang.Object" required="true"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- Prints a model object or a list item: with its own toString where its class declares one, else its readable
     properties of simple type and its embedded id (@EmbeddedId, or @Id of another type, on the field or the getter)
     as name=value (a getter that fails is left out); an object that is not a Hibernate entity shows its object-typed
     properties too, each by these rules (an entity inside it by its simple properties and id, so no association is
     loaded); arrays and collections element by element, a map entry by entry as key=value. --%>
<%!
static boolean id(AnnotatedElement e) {
    return e.isAnnotationPresent(EmbeddedId.class) || e.isAnnotationPresent(Id.class);
}

static boolean embedded(Class<?> type, PropertyDescriptor p) {
    if (p.getPropertyType().isAnnotationPresent(Embeddable.class) || id(p.getReadMethod())) return true;
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
        try {
            return id(c.getDeclaredField(p.getName()));
        } catch (NoSuchFieldException e) {
        }
    }
    return false;
}

static boolean entity(Class<?> type) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(Entity.class)) return true;
    return false;
}

static String show(Object o) {
    if (o instanceof Collection) o = ((Collection<?>) o).toArray();
    if (o == null) return "";
    if (o instanceof Map) {
        StringBuilder s = new StringBuilder("{");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
            s.append(s.length() > 1 ? ", " : "").append(show(e.getKey())).append('=').append(show(e.getValue()));
        return s.append('}').toString();
    }
    if (o.getClass().isArray()) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < Array.getLength(o); i++) s.append(i > 0 ? ", " : "").append(show(Array.get(o, i)));
        return s.append(']').toString();
    }
    Class<?> type = o.getClass();
    while (type.getName().contains("$$")) type = type.getSuperclass(); // a Hibernate proxy: its entity's properties
    try {
        if (type.getMethod("toString").getDeclaringClass() != Object.class) return o.toString();
        boolean entity = entity(type);
        StringBuilder s = new StringBuilder("{");
        for (PropertyDescriptor p : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
            Class<?> t = p.getPropertyType();
            boolean simple = t.isPrimitive() || t.isEnum() || t == String.class || t == Boolean.class
                    || t == Character.class || Number.class.isAssignableFrom(t) || Date.class.isAssignableFrom(t);
            if (p.getReadMethod() == null || !(simple || !entity || embedded(type, p))) continue;
            try {
                Object v = p.getReadMethod().invoke(o);
                s.append(s.length() > 1 ? ", " : "").append(p.getName()).append('=').append(simple ? v : show(v));
            } catch (Exception e) {
            }
        }
        return s.append('}').toString();
    } catch (Exception e) {
        return "";
    }
}
%>
<c:out value='<%= show(jspContext.getAttribute("value")) %>'/>
