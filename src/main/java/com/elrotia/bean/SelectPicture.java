/*
 * Serializable record of a picture path, a time and two flags, selected and isOK, exposed through
 * getters, setters and toString.
 */
package com.elrotia.bean;

import java.io.Serializable;

public class SelectPicture implements Serializable {

	/**
	 * A fixed id keeps earlier serialized instances readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String path;
	private Long time;
	private boolean selected = false;
	private boolean isOK = false;

	public SelectPicture() {
		super();
		selected = false;
	}

	/**
	 * isOK arrives as a boxed Boolean and is unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public SelectPicture(String path, Long time, boolean selected,
			Boolean isOK) {
		super();
		this.path = path;
		this.time = time;
		this.selected = selected;
		this.isOK = isOK;

	}

	/**
	 * Boolean getter named getIsOK rather than isOK, to pair with setIsOK.
	 */
	public boolean getIsOK() {
		return this.isOK;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Returns the boxed Long, which is null after the no-arg constructor until setTime is called.
	 */
	public Long getTime() {
		return this.time;
	}

	public boolean isSelected() {

		return this.selected;
	}

	public void setIsOK(boolean isOK) {
		this.isOK = isOK;
	}

	public void setPath(String path) {

		this.path = path;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

	}

	public void setTime(Long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// The label printed is TopImage, not the class name.
		return "TopImage [path=" + path + ", time=" + time + ", selected="
				+ selected + ", isOK=" + isOK + "]";
	}

}
