/*
 * Declares an empty interface that requires no methods of any class implementing it.
 */
package com.quadalin.ci.metamodel.project;

public interface IUser {}
