package com.ixnebex.model;

/**
 * A data object of a project, shown as a node of the project tree.
 */
public interface Manager
{
}
