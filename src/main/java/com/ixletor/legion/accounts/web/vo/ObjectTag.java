package com.ixletor.legion.accounts.web.vo;

/**
 * An object's tag as shown with the object. It carries the same data as the stored
 * attribute.entity.ObjectTag row, so it is that class seen as a view.
 */
public class ObjectTag extends com.ixletor.legion.attribute.entity.ObjectTag {

	private static final long serialVersionUID = 4395716826407351140L;

}
