/*
 * The default ITransactionalProjectInternal service, bound to one IProject for its lifetime. Add
 * and remove calls are forwarded to an InterceptorController that holds the interceptors by type.
 * intercept passes this object, the requested type and the progress monitor to that controller, so
 * interceptors registered under that type see this service. Nothing here calls intercept; callers
 * choose when each type fires.
 */
package com.quadalin.ci.persistence.spi.transactional;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.InterceptorController;

import org.eclipse.core.runtime.IProgressMonitor;

public class TransactionalProject implements ITransactionalProjectInternal {

	protected IProject project;
	/**
	 * Created in the constructor and never replaced, so every registration and interception for
	 * this project goes through the same controller.
	 */
	protected InterceptorController<ITransactionalProjectInternal, ITransactionalProjectIterceptor.TransactionalProjectIterceptorType> transactionalProjectInterceptorController;
	public TransactionalProject(IProject project) {
		this.project = project;
		this.transactionalProjectInterceptorController = new InterceptorController<ITransactionalProjectInternal, ITransactionalProjectInternal.ITransactionalProjectIterceptor.TransactionalProjectIterceptorType>();
	}
	@Override
	public void addTransactionalProjectIterceptor(
			ITransactionalProjectIterceptor interceptor,
			ITransactionalProjectIterceptor.TransactionalProjectIterceptorType type) {
		this.transactionalProjectInterceptorController.addInterceptor(interceptor, type);
	}

	@Override
	public void removeTransactionalProjectIterceptor(
			ITransactionalProjectIterceptor interceptor,
			ITransactionalProjectIterceptor.TransactionalProjectIterceptorType type) {
		this.transactionalProjectInterceptorController.removeInterceptor(interceptor, type);
	}
	
	/**
	 * Not part of the interface, so callers need a TransactionalProject reference to trigger
	 * interceptors.
	 */
	public void intercept(ITransactionalProjectIterceptor.TransactionalProjectIterceptorType type, IProgressMonitor progress){
		this.transactionalProjectInterceptorController.intercept(this, type, progress);
	}

	@Override
	public IProject getProject() {
		return this.project;
	}
	
}
