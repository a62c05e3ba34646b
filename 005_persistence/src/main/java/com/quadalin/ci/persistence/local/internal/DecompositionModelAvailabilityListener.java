package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.local.spi.decomposition.LocalDecompositionModel;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;

/**
 * Attaches the share manager's change adapter to the decomposition model
 * once the model becomes available.
 */
class DecompositionModelAvailabilityListener implements ServiceEventListener {

    final ProjectShareManager shareManager;


    DecompositionModelAvailabilityListener(ProjectShareManager shareManager){
        this.shareManager = shareManager;
    }

    /**
     * All three conditions must hold. An availability event carrying false leaves any adapter
     * already added in place.
     */
    @Override
    public void notify(ServiceBusEvent event) {
        // decomposition model is now available
        if (event.getSource() instanceof LocalDecompositionModel && event.getEventType().equals(LocalDecompositionModel.IS_AVAILABLE_EVENT_TYPE) && Boolean.TRUE.equals(event.getData())) {
            shareManager.getDecompositionModel().eAdapters().add(shareManager.changeAdapter);
        }
    }
}
