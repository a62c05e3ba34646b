package com.quadalin.ci.persistence.spi.events;

/**
 * Interface used to register to events triggered by a nested IComplexOperation
 */
public interface INestedComplexOperationEvent {

  /**
   * The event raised by the nested operation.
   */
  IComplexOperationEvent getEvent();

  /**
   * How the nested operation ended.
   */
  ComplexOperationOutcome getOutcome();
}
