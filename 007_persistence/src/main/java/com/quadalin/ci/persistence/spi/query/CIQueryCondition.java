/*
 * Decides whether an EMF object matches a query: its class must fit the requested types, it must
 * sit inside one of the root scopes, and it must pass the reference rules. The constructors sort
 * the rules into in and out lists. checkIsSatisfied runs the type check, then the scope check,
 * then the filters, and stops at the first failure. passesFilters follows the in-rule reference
 * chains from the object, then hands the elements it reached to the out rules. Each out rule is a
 * RuleMatcher that calls back into this class. Reference-presence lookups go through a CheckHasRef
 * strategy, which caches results per thread when a list is large.
 */
package com.quadalin.ci.persistence.spi.query;

import com.quadalin.ci.persistence.filter.RuleMatcher;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryInRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.query.IQueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class CIQueryCondition
{
	
	/**
	 * Accepted classes; null or empty disables the type check.
	 */
	private final Set<EClass> types;
	
	/**
	 * When true, only an exact class match counts and subclasses are rejected.
	 */
	private final boolean onlyThisType;

	/**
	 * Stays null until a rule that is not of type OUT is added.
	 */
	private List<IQueryInRefRule> inFilterRules;

	/**
	 * Rules of type OUT; stays null if there are none.
	 */
	private List<IQueryRule> outFilterRules;
	
	/**
	 * Root objects; an object passes the scope check if it is one of them or is contained beneath
	 * one.
	 */
	private final List<EObject> elementScopes;

	/**
	 * When set, an out rule's alternative result validator replaces its attribute filters.
	 */
	private final boolean checkAlternative;
	
	private boolean checkTypes;
	
	private boolean checkScopes;

	/**
	 * This constructor leaves checkTypes and checkScopes at false, so only the rules restrict
	 * results.
	 */
	public CIQueryCondition(List<IQueryRule> rules)
	{
		presetQueryFilterRules(rules);
		checkAlternative = false;
		elementScopes = null;
		onlyThisType = false;
		types = null;
	}

	public CIQueryCondition(IQueryParameters parameters)
	{
		this(parameters, false);
	}

	public CIQueryCondition(IQueryParameters parameters, boolean checkAlternative)
	{
		types = parameters.getEClassTypes();
		onlyThisType = parameters.isOnlyThisType();
		elementScopes = parameters.getRootObjects();
		this.checkAlternative = checkAlternative;
		presetQueryFilterRules(parameters.getRules());
		
		// These flags are computed once here so that each object check can skip empty type or
		// scope settings cheaply.
		checkTypes = types != null && !types.isEmpty();
		checkScopes = elementScopes != null && !elementScopes.isEmpty();
	}

	private void presetQueryFilterRules(List<IQueryRule> rules)
	{
		if (rules == null)
		{
			return;
		}
		for (IQueryRule rule : rules)
		{
			// Any rule whose type is not OUT is cast to IQueryInRefRule, so every non-OUT rule
			// must implement that interface.
			if (rule.getRuleType() == IQueryRule.RuleType.OUT)
			{
				if (outFilterRules == null)
				{
					outFilterRules = new ArrayList<IQueryRule>();
				}
				outFilterRules.add(rule);
			}
			else
			{
				if (inFilterRules == null)
				{
					inFilterRules = new ArrayList<IQueryInRefRule>();
				}
				inFilterRules.add((IQueryInRefRule)rule);
			}
		}
	}

	public boolean checkIsSatisfied(EObject object, String[] configurableFilterRuleValues)
	{
		return checkIsSatisfied(object, true, configurableFilterRuleValues);
	}

	public boolean checkIsSatisfied(EObject object, boolean checkInFilterRules, String[] configurableFilterRuleValues)
	{
		return checkIsOfType(object) && checkIsSatisfiedWithoutTypeCheck(object, checkInFilterRules, configurableFilterRuleValues);
	}

	/**
	 * Used when the caller has already filtered by type; the scope check still runs, and the
	 * filters run only if checkInFilterRules is true.
	 */
	public boolean checkIsSatisfiedWithoutTypeCheck(EObject object, boolean checkInFilterRules, String[] configurableFilterRuleValues)
	{
		return checkIsUnderElementScope(object) && (!checkInFilterRules || passesFilters(object, configurableFilterRuleValues));
	}

	private boolean checkIsOfType(EObject object)
	{
		if (checkTypes)
		{
			boolean found = false;
			for (EClass type : types)
			{
				// An exact class match always counts; for example, with types {A} and an object of
				// class B extends A, the object passes only when onlyThisType is false.
				if (object.eClass() == type)
				{
					found = true;
					break;
				}

				if (!onlyThisType && object.eClass().getEAllSuperTypes().contains(type))
				{
					found = true;
					break;
				}
			}
			return found;
		}

		return true;
	}

	private boolean checkIsUnderElementScope(EObject object)
	{
		if (checkScopes)
		{
			int size = elementScopes.size();
			boolean found = false;
			for (int i = 0; i < size; i++)
			{
				// isAncestor also accepts the scope object itself, not just objects it contains.
				if (EcoreUtil.isAncestor(elementScopes.get(i), object))
				{
					found = true;
					break;
				}
			}
			return found;
		}

		return true;
	}

	public boolean passesFilters(EObject object, String[] configurableFilterRuleValues)
	{
		List<EObject> elements = null;
		if (inFilterRules != null && !inFilterRules.isEmpty())
		{
			// If none of the in rules reaches any element, the object fails at once and the out
			// rules are not consulted.
			elements = fetchObjectsByRefChainIn(object);
			if (elements.isEmpty())
			{
				return false;
			}
		}

		if (outFilterRules != null && !outFilterRules.isEmpty())
		{
			// Without in rules, the out rules test the object itself.
			if (elements == null)
			{
				elements = new ArrayList<EObject>();
				elements.add(object);
			}
			fetchObjectsByRefChainOut(elements, configurableFilterRuleValues);
			// The out step removes the elements that fail, so the object passes if at least one
			// reached element survives.
			return !elements.isEmpty();
		}
		else
		{
			return true;
		}
	}

	public void checkReferenceChainOut(List<EObject> elements, String[] configurableFilterRuleValues)
	{
		if (outFilterRules != null && !outFilterRules.isEmpty())
		{
			fetchObjectsByRefChainOut(elements, configurableFilterRuleValues);
		}
	}

	private void fetchObjectsByRefChainOut(List<EObject> elementsForCheck, String[] configurableFilterRuleValues)
	{
		// The caller's list is reused as the output: it is emptied and then refilled with the
		// survivors, in their original order.
		List<EObject> previousQueryElements = new ArrayList<EObject>(elementsForCheck);
		elementsForCheck.clear();
		List<EObject> elements = new ArrayList<EObject>();
		// only the first checked element is matched with this flag set
		boolean firstElement = true;
		for (int i = 0, size = previousQueryElements.size(); i < size; i++)
		{
			EObject element = previousQueryElements.get(i);
			boolean ruleIsSatisfied = true;
			// This scratch list is shared with the matchers and is reset for each candidate so
			// that targets from one element do not leak into the next.
			elements.clear();
			for (IQueryRule queryRule : outFilterRules)
			{
				// Every out rule must be a RuleMatcher; all rules must match for the element to
				// survive.
				boolean matches = ((RuleMatcher)queryRule).matches(element, elements, this, configurableFilterRuleValues, firstElement);

				if (!matches)
				{
					ruleIsSatisfied = false;
					break;
				}
			}
			firstElement = false;
			if (ruleIsSatisfied)
			{
				elementsForCheck.add(element);
			}
		}
	}

	public boolean checkFilterRuleOut(List<EObject> elements, EObject element, IQueryOutRefRule rule, String[] configurableFilterRuleValues)
	{
		// Passes if any referenced object passes both the attribute and value-type checks; an
		// empty list returns true because passes keeps its initial value.
		boolean passes = true;
		for (EObject refObject : elements)
		{
			passes = passesAttrFilterRules(refObject, rule, configurableFilterRuleValues) && passesValueTypes(refObject, rule);
			if (passes)
			{
				return true;
			}
		}
		return passes;
	}

	public boolean checkFilterRuleOutWithoutValueTypes(List<EObject> elements, EObject element, IQueryOutRefRule rule, String[] configurableFilterRuleValues)
	{
		// Same as checkFilterRuleOut but without the value-type check; it also returns true for an
		// empty list.
		boolean passes = true;
		for (EObject refObject : elements)
		{
			passes = passesAttrFilterRules(refObject, rule, configurableFilterRuleValues);
			if (passes)
			{
				return true;
			}
		}
		return passes;
	}

	public void checkReferenceChain(List<EObject> elements, EObject element, IQueryOutRefRule rule)
	{
		checkReferenceChain(elements, rule.getRefChain());
	}

	private boolean passesValueTypes(EObject refObject, IQueryOutRefRule rule)
	{
		boolean match = true;
		Set<EClass> acceptedTypes = rule.getValueTypes();
		// With no value types set, every referenced object is accepted.
		if (acceptedTypes != null && !acceptedTypes.isEmpty())
		{
			IQueryOutRefRule.ValueTypeCheckType valueTypeCheckType = rule.getValueTypeCheckType();
			match = false;
			final EClass type = refObject.eClass();
			for (EClass acceptedType : acceptedTypes)
			{
				switch (valueTypeCheckType)
				{
					case CHECK_DERIVED:
						// CHECK_DERIVED accepts the class or any subclass, while CHECK_EXACT needs
						// the same EClass. The break leaves only the switch; the match test below
						// then ends the loop.
						if (match = acceptedType.isSuperTypeOf(type))
						{
							break;
						}
						continue;
					case CHECK_EXACT:
						if (match = acceptedType == type)
						{
							break;
						}
						continue;
				}
				if (match)
				{
					break;
				}
			}
		}

		return match;
	}

	public List<EObject> fetchObjectsByRefChainIn(EObject object)
	{
		List<EObject> elementsForCheck = new ArrayList<EObject>();
		if (inFilterRules != null)
		{
			for (IQueryInRefRule rule : inFilterRules)
			{
				List<EReference> refChain = rule.getRefChain();
				// Rules with a null or empty chain are skipped, so if every in rule has one, the
				// result stays empty and the object is rejected.
				if (refChain != null && !refChain.isEmpty())
				{
					elementsForCheck.clear();
					elementsForCheck.add(object);
					checkReferenceChain(elementsForCheck, refChain);

					// The first rule whose chain reaches any element wins, and the remaining in
					// rules are not tried.
					if (!elementsForCheck.isEmpty())
					{
						break;
					}
				}
			}
		}
		else
		{
			elementsForCheck.add(object);
		}
		return elementsForCheck;
	}

	private void checkReferenceChain(List<EObject> elementsForCheck, List<EReference> refChain)
	{
		int size = refChain.size();
		if (size > 0)
		{
			List<EObject> previousQueryElements = new ArrayList<EObject>();
			// The per-class cache pays off only when there are enough elements; with 3 or fewer,
			// the references are looked up directly.
			if (elementsForCheck.size() > 3)
			{
				CHECK_HAS_REF_WITH_CACHE.setCache(new HashMap<EClass, Boolean>());
				checkReferenceChainPrivate(elementsForCheck, refChain, size, previousQueryElements, CHECK_HAS_REF_WITH_CACHE);
				// Removes the thread's map so that no cache outlives this traversal.
				CHECK_HAS_REF_WITH_CACHE.dispose();
			}
			else
			{
				checkReferenceChainPrivate(elementsForCheck, refChain, size, previousQueryElements, CHECK_HAS_REF_WITHOUT_CACHE);
			}
		}
	}

	/**
	 * Each step replaces elementsForCheck with all targets of one reference. For example, a chain
	 * [a, b] starting from X yields every object reached via X.a then .b. Duplicates are kept.
	 */
	private void checkReferenceChainPrivate(List<EObject> elementsForCheck, List<EReference> refChain, int size, List<EObject> previousQueryElements,
			CheckHasRef checkHasRefFunction)
	{
		for (int i = 0; i < size; i++)
		{
			EReference ref = refChain.get(i);
			previousQueryElements.clear();
			// The cache is keyed only by EClass, so it must be emptied before each new reference;
			// otherwise an answer for the previous reference would be reused.
			checkHasRefFunction.clear();
			for (int j = 0, size2 = elementsForCheck.size(); j < size2; j++)
			{
				EObject ctx = elementsForCheck.get(j);
				// Objects whose class lacks the reference are skipped, because asking them for its
				// value would fail.
				if (checkHasRefFunction.check(ctx.eClass(), ref))
				{
					checkRefIsSet(previousQueryElements, ref, ctx);
				}
			}

			elementsForCheck.clear();
			elementsForCheck.addAll(previousQueryElements);
		}
	}

	private void checkRefIsSet(List<EObject> previousQueryElements, EReference ref, EObject ctx)
	{
		// Unset features contribute nothing; a many-valued reference adds all its entries, and a
		// single one adds its value if it is not null.
		if (ctx.eIsSet(ref))
		{
			Object value = ctx.eGet(ref);
			if (value instanceof List)
			{
				List<EObject> list = (List<EObject>)value;
				for (int i = 0, size2 = list.size(); i < size2; i++)
				{
					previousQueryElements.add(list.get(i));
				}
			}
			else if (value != null)
			{
				previousQueryElements.add((EObject)value);
			}
		}
	}

	public boolean passesAttrFilterRules(EObject refObject, IQueryOutRefRule rule, String[] configurableFilterRuleValues)
	{
		boolean match = true;
		if (checkAlternative)
		{
			IQueryResultValidator alternativeResultValidator = rule.getAlternativeResultValidator();
			if (alternativeResultValidator != null)
			{
				// The validator's verdict is final, and the filters are ignored.
				return alternativeResultValidator.isValid(refObject);
			}
		}
		Set<IQueryFilter> filters = rule.getFilters();
		// Without filters the object passes; otherwise the filter validity type decides how the
		// results combine.
		if (filters != null && !filters.isEmpty())
		{
			match = false;
			for (IQueryFilter filter : filters)
			{
				Object value = QueryHelper.findEAttributeValue(refObject, filter.getEAttribute(), null, false);
				match = isValueValid(filter, value, configurableFilterRuleValues);
				// AT_LEAST_ONE stops at the first match and ALL stops at the first failure. For
				// any other type, the last filter's result decides.
				if (match && rule.getFilterValidityType() == IQueryOutRefRule.FilterValidityType.AT_LEAST_ONE)
				{
					break;
				}
				if (!match && rule.getFilterValidityType() == IQueryOutRefRule.FilterValidityType.ALL)
				{
					break;
				}
			}
		}
		return match;
	}

	private boolean isValueValid(IQueryFilter filter, Object value, String[] configurableFilterRuleValues)
	{
		boolean match = false;
		// A missing value never matches; for a list, any element whose string form matches is
		// enough.
		if (value != null)
		{
			if (value instanceof List)
			{
				for (Iterator<?> iterator = ((List<?>)value).iterator(); iterator.hasNext();)
				{
					Object obj = iterator.next();
					if (match = filter.matches(obj.toString(), configurableFilterRuleValues))
					{
						break;
					}
				}
			}
			else
			{
				match = filter.matches(value.toString(), configurableFilterRuleValues);
			}
		}
		return match;
	}

	/**
	 * A strategy for whether an EClass has a reference; the no-op hooks let the uncached variant
	 * ignore cache management.
	 */
	private abstract static class CheckHasRef
	{
		public void setCache(Map<EClass, Boolean> cache)
		{
		}

		public abstract boolean check(EClass eClass, EReference reference);

		public void clear()
		{
		}

		public void dispose()
		{
		}
	}

	/** Checks reference presence without caching; used for small element lists. */
	private static final CheckHasRef CHECK_HAS_REF_WITHOUT_CACHE = new CheckHasRef()
	{
		@Override
		public boolean check(EClass eClass, EReference reference)
		{
			return eClass.getEAllReferences().contains(reference);
		}
	};

	/**
	 * Small optimization cache on larger checks.
	 */
	private static final CheckHasRef CHECK_HAS_REF_WITH_CACHE = new CheckHasRef()
	{
		// ThreadLocal gives each thread its own map while the strategy instance is shared
		// statically, and setCache must run before check or clear.
		private final ThreadLocal<Map<EClass, Boolean>> cache = new ThreadLocal<Map<EClass, Boolean>>();

		@Override
		public boolean check(EClass eClass, EReference reference)
		{
			Map<EClass, Boolean> map = cache.get();
			Boolean b = map.get(eClass);
			if (b == null)
			{
				b = eClass.getEAllReferences().contains(reference);
				map.put(eClass, b);
			}

			return b;
		}

		@Override
		public void clear()
		{
			cache.get().clear();
		}

		@Override
		public void setCache(Map<EClass, Boolean> cache)
		{
			this.cache.set(cache);
		}

		@Override
		public void dispose()
		{
			cache.remove();
		}
	};

	/**
	 * Returns the internal list, which is null when no rules of this kind exist.
	 */
	public List<IQueryInRefRule> getInFilterRules()
	{
		return inFilterRules;
	}

	public List<IQueryRule> getOutFilterRules()
	{
		return outFilterRules;
	}
}
