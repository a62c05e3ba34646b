/*
 * Merges several ITransferedData sources into one lookup: getTransfered asks each source in turn
 * and returns the first non-null result, or null if none has one. Sources sit in a HashSet, so
 * duplicates are dropped and the order they are asked in is unspecified.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.migration.ITransferedData;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class CompositeTransferedData implements ITransferedData {

  private final Set<ITransferedData> transferedDataSources = new HashSet<ITransferedData>();

  public void addTransferedData(ITransferedData data) {
    transferedDataSources.add(data);
  }

  @Override
  public EObject getTransfered(EObject originalElement) {
    EObject result = null;
    for (ITransferedData transferedData : transferedDataSources) {
      result = transferedData.getTransfered(originalElement);
      if (result != null) {
        break;
      }
    }
    return result;
  }
}
