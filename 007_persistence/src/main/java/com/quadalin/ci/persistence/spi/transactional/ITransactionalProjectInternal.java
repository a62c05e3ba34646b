/*
 * A project service that keeps interceptors registered per interceptor type. Interceptors are
 * typed against this interface, so each one receives the service itself, and through it the
 * project, when invoked.
 */
package com.quadalin.ci.persistence.spi.transactional;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.interceptor.IInterceptor;

public interface ITransactionalProjectInternal extends IProjectService {

	interface ITransactionalProjectIterceptor extends IInterceptor<ITransactionalProjectInternal> {

		/**
		 * PRE_COMMIT_TRANSACTION is the only constant, so each registration and each interception
		 * is keyed by it.
		 */
		enum TransactionalProjectIterceptorType {
			PRE_COMMIT_TRANSACTION
		}
	}

	void addTransactionalProjectIterceptor(ITransactionalProjectIterceptor interceptor, ITransactionalProjectIterceptor.TransactionalProjectIterceptorType type);

	void removeTransactionalProjectIterceptor(ITransactionalProjectIterceptor interceptor, ITransactionalProjectIterceptor.TransactionalProjectIterceptorType type);

}
