package com.ixnebex.model;

import java.util.List;

/**
 * A project as the browser layer sees it.
 */
public interface Project
{
	/** The project's data objects of the given class. */
	List getManagerListForType(Class type);
}
