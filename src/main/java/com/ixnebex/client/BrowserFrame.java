package com.ixnebex.client;

import com.ixnebex.model.Project;
import com.ixnebex.ui.ProjectTree;

/**
 * The main window as the browser layer sees it.
 */
public interface BrowserFrame
{
	/** The open project, or null. */
	Project getCurrentProject();

	/** The tree of the open project, or null. */
	ProjectTree getProjectTree();

	/** The user's stored settings. */
	BrowserPreferences getPreferences();
}
