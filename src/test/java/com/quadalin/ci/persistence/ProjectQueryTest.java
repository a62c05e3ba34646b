/*
 * Checks the query service against a saved and reopened shop model. openShop builds the model,
 * stores it in a project, reopens it and tells the project's change registry about the root
 * package and every object under it. Queries then answer from what the registry was told, not from
 * the live model. Many tests fill an IQueryParametersVar with the EClass type, with out, in or
 * union rules made by QueryFilterRuleFactory, and with an optional order, then read result names
 * through found or sorted, which sort the names so unordered queries compare reliably. Later tests
 * tell the registry of renames, additions, removals and attribute values and check the new
 * answers.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.persistence.query.IConfigurableQuery;
import com.quadalin.ci.persistence.query.IQuery;
import com.quadalin.ci.persistence.query.IQueryChangeRegistry;
import com.quadalin.ci.persistence.query.IQueryConfigurableFilter;
import com.quadalin.ci.persistence.query.IQueryFilter;
import com.quadalin.ci.persistence.query.IQueryInRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefRule;
import com.quadalin.ci.persistence.query.IQueryOutRefUnionRule;
import com.quadalin.ci.persistence.query.IQueryParameters;
import com.quadalin.ci.persistence.query.IQueryParametersVar;
import com.quadalin.ci.persistence.query.IQueryPreparedParameters;
import com.quadalin.ci.persistence.query.IQueryResultComparator;
import com.quadalin.ci.persistence.query.IQueryResultValidator;
import com.quadalin.ci.persistence.query.IQueryRule;
import com.quadalin.ci.persistence.query.IQueryService;
import com.quadalin.ci.persistence.query.QueryFilterRuleFactory;
import com.quadalin.ci.persistence.spi.query.QueryCache;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.net4j.util.collection.CloseableIterator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A caller queries the objects of an open project through IQueryService, with filters and
 * rules, and tells the query cache of the objects through the change registry.
 */
public class ProjectQueryTest {

    /**
     * Instances of this metaclass are the classes of the shop model, so queries typed by it find
     * Named, Customer, Order, OrderLine and Store.
     */
    private static final EClass CLASS = EcorePackage.Literals.ECLASS;
    /**
     * The name attribute shared by every named Ecore element, so filters and names() work on
     * classes, packages and features alike.
     */
    private static final EAttribute NAME = EcorePackage.Literals.ENAMED_ELEMENT__NAME;
    /**
     * Following this reference from a class reaches only its own attributes and references, not
     * inherited ones.
     */
    private static final EReference FEATURES = EcorePackage.Literals.ECLASS__ESTRUCTURAL_FEATURES;
    /**
     * Chaining this before FEATURES reaches the features of a class's direct supertypes.
     */
    private static final EReference SUPER_TYPES = EcorePackage.Literals.ECLASS__ESUPER_TYPES;

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    private IQueryService service;
    private IPrimaryProject project;
    private EPackage shop;
    /**
     * Per-project registry through which the tests tell the query cache which objects were added,
     * updated or removed.
     */
    private IQueryChangeRegistry registry;

    /** A saved shop model reopened, and the caller telling the query cache of all its objects. */
    @Before
    public void openShop() throws Exception {
        URI location = TestRepository.uri(TestRepository.newFolder(), "shop.zip");
        IPrimaryProject created = TestRepository.create(location, "model");
        // The model feature's resource receives the shop package before the first save.
        TestRepository.model(created, "model").getContents().add(shopModel());
        created.save("shop", monitor);
        created.close(monitor);

        project = TestRepository.open(location);
        shop = TestRepository.rootPackage(project);
        service = SingletonServiceDiscovery.INSTANCE.getService(IQueryService.class);
        registry = service.getChangeRegistry(project);
        // eAllContents leaves out the root, so the shop package is told separately; every object
        // below it follows in the loop, the classes, features and the stock subpackage among them.
        registry.added(shop);
        for (Iterator<EObject> all = shop.eAllContents(); all.hasNext();) {
            registry.added(all.next());
        }
    }

    @After
    public void closeShop() throws Exception {
        if (!project.isClosed()) {
            project.close(monitor);
        }
    }

    @Test
    public void aQueryReturnsTheMatchingObjectsInOrder() {
        IQueryParametersVar parameters = classes();
        // With ".*r.*", Named drops out as the only class name without an r.
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, ".*r.*")));
        parameters.setOrderBy(NAME, IQueryParameters.OrderDirection.DESCENDING);
        IQuery<EObject> query = service.createQuery(project, parameters);

        // Descending by name, and the asynchronous iterator yields the same order as the list.
        assertEquals(List.of("Store", "OrderLine", "Order", "Customer"), names(query.getResultAsync(monitor)));
        assertEquals(List.of("Store", "OrderLine", "Order", "Customer"), names(query.getResult(monitor)));
    }

    @Test
    public void toldChangesGiveTheNewAnswer() {
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, ".*r.*")));
        parameters.setOrderBy(NAME);
        IQuery<EObject> query = service.createQuery(project, parameters);
        assertEquals(List.of("Customer", "Order", "OrderLine", "Store"), names(query.getResult(monitor)));

        EClass order = classNamed("Order");
        // Renaming without telling the registry keeps the old answer: the object stays in its
        // place and still counts as a match although Basket has no r.
        order.setName("Basket");
        assertEquals("an untold change is not seen", List.of("Customer", "Basket", "OrderLine", "Store"), names(query.getResult(monitor)));
        // Told now, so the next answer drops Basket for lacking an r.
        registry.updated(order);
        EClass supplier = EcoreFactory.eINSTANCE.createEClass();
        supplier.setName("Supplier");
        shop.getEClassifiers().add(supplier);
        registry.added(supplier);
        EClass customer = classNamed("Customer");
        shop.getEClassifiers().remove(customer);
        registry.removed(customer);

        // Basket is gone because it has no r, Customer because it was removed, and Supplier joins
        // in name order.
        assertEquals(List.of("OrderLine", "Store", "Supplier"), names(query.getResult(monitor)));
        registry.clear();
        // After clear the registry knows no objects, so even the unchanged classes are not found.
        assertEquals(List.of(), names(query.getResult(monitor)));
    }

    @Test
    public void valuesToldByAttributeAnswerExactFilters() {
        EClass order = classNamed("Order");
        // Only the top package's classifiers are told by value, so Store in the subpackage has no
        // value entry.
        for (EClassifier classifier : shop.getEClassifiers()) {
            registry.addedByAttribute(classifier, NAME, classifier.getName());
        }
        assertEquals(List.of("Order"), found(outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "Order", true))));

        order.setName("Purchase");
        // Telling both the old and the new value moves the object from Order to Purchase in the
        // value index.
        registry.updatedByAttribute(order, NAME, "Order", "Purchase");
        assertEquals(List.of(), found(outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "Order", true))));
        IQueryConfigurableFilter byName = QueryFilterRuleFactory.createConfigurableByValueFilter(NAME, true);
        IConfigurableQuery<EObject> configured = configurable(byName);
        // The configurable filter gets its value per query, through addConfiguration.
        configured.addConfiguration(byName, "Purchase");
        assertEquals(List.of("Purchase"), names(configured.getResult(monitor)));
        assertTrue(registry.getAllRegisteredValuesByAttribute(NAME).contains("Purchase"));
        assertFalse(registry.getAllRegisteredValuesByAttribute(NAME).contains("Order"));

        // Removing the value entry empties the configured answer although the class is still named
        // Purchase, so the exact filter here answers from told values, not from the object.
        registry.removedByAttribute(order, NAME, "Purchase");
        assertEquals(List.of(), names(configured.getResult(monitor)));
    }

    @Test
    public void objectsSharingATypeOrValueAreRemovedOneByOne() {
        EPackage stock = shop.getESubpackages().get(0);
        IQueryParametersVar packages = IQueryParametersVar.Factory.createParametersVar();
        // The packages here are shop and its subpackage stock, both told in openShop.
        packages.getEClassTypes().add(EcorePackage.Literals.EPACKAGE);
        // Removing one of two objects of the same type leaves the other; the model is not
        // rescanned, since stock is still in it.
        registry.removed(stock);
        assertEquals(List.of("shop"), sorted(packages));
        registry.removed(shop);
        assertEquals(List.of(), sorted(packages));

        EClass order = classNamed("Order");
        EClass line = classNamed("OrderLine");
        // Both classes get the made-up value O, which is neither's real name, so the filter below
        // can match them only through the value index.
        registry.addedByAttribute(order, NAME, "O");
        registry.addedByAttribute(line, NAME, "O");
        IQueryOutRefRule named = outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "O", true));
        assertEquals(List.of("Order", "OrderLine"), found(named));
        registry.removedByAttribute(order, NAME, "O");
        // With one object left under the value, the lookup returns that object itself rather than
        // a collection.
        assertEquals(line, registry.getObjectsByAttribute(NAME, "O"));
        assertEquals(List.of("OrderLine"), found(named));
        registry.removedByAttribute(line, NAME, "O");
        assertEquals(List.of(), found(named));
    }

    @Test
    public void narrowingByAValueThatNoObjectHasLeavesNothing() {
        // A bare cache, apart from the project registry.
        QueryCache cache = new QueryCache();
        EClass order = classNamed("Order");
        cache.putObjectIntoCacheByAttribute(order, NAME, "Order");
        List<EObject> found = new ArrayList<EObject>(List.of(order));
        // Retains in the list only objects stored under Purchase; none are, so the list is emptied
        // rather than left as it was.
        cache.getObjectsByAttributeByRetaining(NAME, "Purchase", found);
        assertEquals(List.of(), found);
    }

    @Test
    public void aCanceledQueryStopsAndKeepsNothing() {
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, ".*r.*")));
        IQuery<EObject> query = service.createQuery(project, parameters);
        NullProgressMonitor canceled = new NullProgressMonitor();
        // Cancelled before the query starts.
        canceled.setCanceled(true);

        assertEquals(List.of(), query.getResult(canceled));
        assertFalse(query.getResultAsync(canceled).hasNext());
        // The later uncancelled run still finds all four, so the cancelled runs left no empty
        // answer behind; names are sorted because no order is set.
        assertEquals(List.of("Customer", "Order", "OrderLine", "Store"), sortedNames(names(query.getResult(monitor))));
    }

    @Test
    public void invalidPatternsFailWithPatternSyntaxException() {
        try {
            // A fixed regex filter fails as soon as it is made.
            QueryFilterRuleFactory.createRegexFilter(NAME, "(unclosed");
            fail("a fixed filter with an invalid pattern is not made");
        } catch (PatternSyntaxException expected) {
            assertEquals("(unclosed", expected.getPattern());
        }
        IQueryConfigurableFilter byName = QueryFilterRuleFactory.createConfigurableRegexFilter(NAME);
        IConfigurableQuery<EObject> query = configurable(byName);
        // The configured pattern is only taken up when the query runs, so the same exception comes
        // from getResult.
        query.addConfiguration(byName, "(unclosed");
        try {
            query.getResult(monitor);
            fail("a configured invalid pattern is not matched");
        } catch (PatternSyntaxException expected) {
            assertEquals("(unclosed", expected.getPattern());
        }
    }

    @Test
    public void attributeFiltersMatchTheirOwnWay() {
        // With the flag false, the exact filter still finds Order alone.
        assertEquals(List.of("Order"), found(outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "Order", false))));
        // Only the first flag differs between this call and the next; with it set, lowercase "or"
        // no longer matches the capital O of Order and OrderLine.
        assertEquals(List.of("Order", "OrderLine"), found(outRule(QueryFilterRuleFactory.createSimpleFilter(NAME, "or*", false, true))));
        assertEquals(List.of(), found(outRule(QueryFilterRuleFactory.createSimpleFilter(NAME, "or*", true, true))));
        // Named, the only name without an r, is the only class left out.
        assertEquals(List.of("Customer", "Order", "OrderLine", "Store"), found(outRule(QueryFilterRuleFactory.createSimpleFilter(NAME, "*?r*", true, false))));
        // OL matches only OrderLine, not Order.
        assertEquals(List.of("OrderLine"), found(outRule(QueryFilterRuleFactory.createCamelCaseFilter(NAME, "OL"))));
    }

    @Test
    public void configurableFiltersTakeTheValueOfTheirPosition() {
        IQueryConfigurableFilter pattern = QueryFilterRuleFactory.createConfigurableRegexFilter(NAME);
        IQueryConfigurableFilter start = QueryFilterRuleFactory.createConfigurableSimpleFilter(NAME, false, true);
        IQueryConfigurableFilter exact = QueryFilterRuleFactory.createConfigurableByValueFilter(NAME, true);
        IQueryConfigurableFilter camel = QueryFilterRuleFactory.createConfigurableCamelCaseFilter(NAME);
        IQueryParametersVar parameters = classes();
        // All four filters sit in one out rule, and the answers below show that a class must pass
        // each of them.
        parameters.getRules().add(outRule(pattern, start, exact, camel));
        // Both queries below share these prepared parameters; the filter values are kept per
        // query.
        IQueryPreparedParameters prepared = parameters.toPrepared();
        IConfigurableQuery<EObject> query = service.createConfigurableQuery(project, prepared);
        query.addConfiguration(pattern, ".*e.*");
        query.addConfiguration(start, "or*");
        query.addConfiguration(exact, "OrderLine");
        query.addConfiguration(camel, "OL");
        // OrderLine contains an e, starts with Or, equals OrderLine and fits OL, so it alone
        // passes.
        assertEquals(List.of("OrderLine"), names(query.getResult(monitor)));

        query.addConfiguration(exact, "Order");
        query.addConfiguration(camel, "Or");
        assertEquals("the same query with new values", List.of("Order"), names(query.getResult(monitor)));
        // No class passing the other three filters starts with S.
        query.addConfiguration(pattern, "S.*");
        assertEquals(List.of(), names(query.getResult(monitor)));

        // A second query made through a scoped factory from the same prepared parameters.
        IConfigurableQuery<EObject> other = service.createScopedQueryFactory(project).newConfigurableQuery(prepared);
        other.addConfiguration(pattern, ".*");
        other.addConfiguration(start, "*");
        other.addConfiguration(exact, "Customer");
        other.addConfiguration(camel, "C");
        assertEquals("another query of the same parameters has its own values", List.of("Customer"), names(other.getResult(monitor)));
        query.addConfiguration(pattern, ".*e.*");
        // Resetting only the pattern brings back Order, so the other query's values did not reach
        // this one.
        assertEquals(List.of("Order"), names(query.getResult(monitor)));
    }

    @Test
    public void outRulesFollowTheChainAndCheckItsValues() {
        // Chain FEATURES, then the name items: classes owning a feature named items, which is only
        // Order.
        IQueryOutRefRule items = outRule(FEATURES, QueryFilterRuleFactory.createByValueFilter(NAME, "items", true));
        assertEquals(List.of("Order"), found(items));
        IQueryOutRefRule inherited = outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "name", true));
        // The chain goes to the supertypes first and then to their features, so Customer and Order
        // are found through Named's name attribute; Named itself has no supertype.
        inherited.getRefChain().addAll(List.of(SUPER_TYPES, FEATURES));
        assertEquals(List.of("Customer", "Order"), found(inherited));

        // With the chain check NOT_SET, the class found is Store, the only class without features.
        IQueryOutRefRule without = QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.NOT_SET, IQueryOutRefRule.FilterValidityType.ALL);
        without.getRefChain().add(FEATURES);
        assertEquals(List.of("Store"), found(without));

        IQueryFilter plural = QueryFilterRuleFactory.createRegexFilter(NAME, ".*s");
        IQueryFilter startsWithO = QueryFilterRuleFactory.createRegexFilter(NAME, "o.*");
        // Customer's only feature, orders, ends in s and starts with o, so it passes both; Order's
        // items passes only the first pattern and customer neither.
        IQueryOutRefRule all = outRule(FEATURES, plural, startsWithO);
        assertEquals(List.of("Customer"), found(all));
        // AT_LEAST_ONE lets Order in on items matching the plural pattern alone; OrderLine's
        // quantity and Named's name match neither pattern.
        IQueryOutRefRule any = QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.RefChainCheckType.SET, IQueryOutRefRule.FilterValidityType.AT_LEAST_ONE);
        any.getRefChain().add(FEATURES);
        any.getFilters().addAll(List.of(plural, startsWithO));
        assertEquals(List.of("Customer", "Order"), found(any));
    }

    @Test
    public void outRulesCheckTheValueTypesExactOrDerived() {
        // CHECK_EXACT with EReference finds the classes owning a reference, which are only
        // Customer and Order.
        IQueryOutRefRule references = QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.ValueTypeCheckType.CHECK_EXACT);
        references.getRefChain().add(FEATURES);
        references.getValueTypes().add(EcorePackage.Literals.EREFERENCE);
        assertEquals(List.of("Customer", "Order"), found(references));

        IQueryOutRefRule exactFeatures = QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.ValueTypeCheckType.CHECK_EXACT);
        exactFeatures.getRefChain().add(FEATURES);
        exactFeatures.getValueTypes().add(EcorePackage.Literals.ESTRUCTURAL_FEATURE);
        // EStructuralFeature is abstract in Ecore, so no feature is exactly of that type.
        assertEquals(List.of(), found(exactFeatures));
        IQueryOutRefRule derivedFeatures = QueryFilterRuleFactory.createQueryOutRefRule(IQueryOutRefRule.ValueTypeCheckType.CHECK_DERIVED);
        derivedFeatures.getRefChain().add(FEATURES);
        derivedFeatures.getValueTypes().add(EcorePackage.Literals.ESTRUCTURAL_FEATURE);
        // CHECK_DERIVED accepts EAttribute and EReference as subtypes, so every class with a
        // feature qualifies; Store has none.
        assertEquals(List.of("Customer", "Named", "Order", "OrderLine"), found(derivedFeatures));
    }

    @Test
    public void inRulesTakeTheObjectsTheirChainReaches() {
        IQueryInRefRule superTypes = QueryFilterRuleFactory.createQueryInRefRule();
        // Only Named is reached through any class's supertypes.
        superTypes.getRefChain().add(SUPER_TYPES);
        assertEquals(List.of("Named"), found(superTypes));

        IQueryInRefRule types = QueryFilterRuleFactory.createQueryInRefRule();
        types.getRefChain().add(EcorePackage.Literals.ETYPED_ELEMENT__ETYPE);
        IQueryParametersVar typesStartingWithO = classes();
        typesStartingWithO.getRules().add(types);
        typesStartingWithO.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, "O.*")));
        // Typed elements point at Order (orders), OrderLine (items) and Customer (customer); the
        // O.* rule removes Customer, and the EString and EInt types of the attributes are not
        // EClass instances.
        assertEquals(List.of("Order", "OrderLine"), sorted(typesStartingWithO));

        IQueryInRefRule owned = QueryFilterRuleFactory.createQueryInRefRule();
        owned.getRefChain().add(FEATURES);
        IQueryParametersVar ownedCustomer = IQueryParametersVar.Factory.createParametersVar();
        // This query asks for features, not classes: those owned by some class.
        ownedCustomer.getEClassTypes().add(EcorePackage.Literals.ESTRUCTURAL_FEATURE);
        ownedCustomer.getRules().add(owned);
        ownedCustomer.getRules().add(outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "customer", true)));
        ownedCustomer.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, "c.*")));
        assertEquals("each out rule checks the later ones of a class's features", List.of("customer"), sorted(ownedCustomer));
    }

    @Test
    public void unionAndValidatedRules() {
        // The union takes objects passing any of its rules: Order owns items, and Store is named
        // Store.
        IQueryOutRefUnionRule union = QueryFilterRuleFactory.createOutRefUnionRule();
        union.getRules().add(outRule(FEATURES, QueryFilterRuleFactory.createByValueFilter(NAME, "items", true)));
        union.getRules().add(outRule(QueryFilterRuleFactory.createByValueFilter(NAME, "Store", true)));
        assertEquals(List.of("Order", "Store"), found(union));

        // Validator with key 1 that takes abstract classes; the name filter added next does not
        // narrow the answer to Order.
        IQueryOutRefRule abstractOnes = QueryFilterRuleFactory.createQueryOutRefRule(validator(1, true));
        abstractOnes.getFilters().add(QueryFilterRuleFactory.createByValueFilter(NAME, "Order", true));
        assertEquals("the validator stands for the filters", List.of("Named"), found(abstractOnes));
        // A different cache key, 2, and the opposite flag give all concrete classes.
        IQueryOutRefRule concreteOnes = QueryFilterRuleFactory.createQueryOutRefRule(validator(2, false));
        concreteOnes.getFilters().add(QueryFilterRuleFactory.createByValueFilter(NAME, "Order", true));
        assertEquals("another validator is not answered from the cache", List.of("Customer", "Order", "OrderLine", "Store"), found(concreteOnes));
    }

    @Test
    public void typesAndScopeNarrowTheSearch() {
        IQueryParametersVar classifiers = IQueryParametersVar.Factory.createParametersVar();
        // ECLASSIFIER includes its subtype EClass, so all five classes come back.
        classifiers.getEClassTypes().add(EcorePackage.Literals.ECLASSIFIER);
        assertEquals(List.of("Customer", "Named", "Order", "OrderLine", "Store"), sorted(classifiers));
        // Nothing is exactly an EClassifier, so with only this type the answer is empty.
        classifiers.setOnlyThisType(true);
        assertEquals(List.of(), sorted(classifiers));

        IQueryParametersVar packagesAndClasses = classes();
        packagesAndClasses.getEClassTypes().add(EcorePackage.Literals.EPACKAGE);
        // Searching from the stock subpackage finds the root itself and its class Store; shop's
        // own classes lie outside.
        packagesAndClasses.getRootObjects().add(shop.getESubpackages().get(0));
        assertEquals(List.of("Store", "stock"), sorted(packagesAndClasses));
        // The match is case-sensitive here: stock starts with s, Store with S.
        packagesAndClasses.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, "s.*")));
        assertEquals(List.of("stock"), sorted(packagesAndClasses));
    }

    @Test
    public void resultsFollowTheOrderOfTheirOwnParameters() {
        IQueryParametersVar all = classes();
        all.setOrderBy(NAME);
        // Ordering by name without a direction gives ascending order, read asynchronously.
        assertEquals(List.of("Customer", "Named", "Order", "OrderLine", "Store"), names(service.createQuery(project, all).getResultAsync(monitor)));

        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, "[CO].*")));
        parameters.setOrderBy(NAME, IQueryParameters.OrderDirection.ASCENDING);
        assertEquals(List.of("Customer", "Order", "OrderLine"), names(service.createQuery(project, parameters).getResult(monitor)));
        parameters.setOrderBy(NAME, IQueryParameters.OrderDirection.DESCENDING);
        assertEquals(List.of("OrderLine", "Order", "Customer"), names(service.createQuery(project, parameters).getResult(monitor)));
        parameters.setAlternativeOrderBy(new IQueryResultComparator() {
            private IQueryParameters.OrderDirection direction;

            @Override
            public int compare(Object first, Object second) {
                // Compares name lengths and flips the sign itself for DESCENDING, using the
                // direction the service passes in through setOrderingDirection.
                int result = Integer.compare(((EClass) first).getName().length(), ((EClass) second).getName().length());
                return direction == IQueryParameters.OrderDirection.DESCENDING ? -result : result;
            }

            @Override
            public void setOrderingDirection(IQueryParameters.OrderDirection direction) {
                this.direction = direction;
            }

            @Override
            public int getCacheKey() {
                return 7;
            }
        });
        // Lengths 9, 8 and 5 in descending order give OrderLine, Customer, Order.
        assertEquals("by the length of the name", List.of("OrderLine", "Customer", "Order"), names(service.createQuery(project, parameters).getResultAsync(monitor)));
    }

    @Test
    public void largeOrderedAsyncResultsAreSortedBatchByBatch() {
        List<EClass> generated = new ArrayList<EClass>();
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 4500; i++) {
            generated.add(EcoreFactory.eINSTANCE.createEClass());
            // 7919 shares no factor with 4500 = 2^2*3^2*5^3, so i*7919 mod 4500 hits each of
            // 0..4499 exactly once: i = 1 gives G3419 and i = 2 gives G2338. The names are
            // scrambled, and none repeats.
            generated.get(i).setName(String.format("G%04d", (i * 7919) % 4500));
            // Each class is told before all of them are put into the package.
            registry.added(generated.get(i));
            // Four-digit zero padding makes string order match number order, so expected is
            // already sorted.
            expected.add(String.format("G%04d", i));
        }
        shop.getEClassifiers().addAll(generated);
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, "G.*")));
        parameters.setOrderBy(NAME);
        IQuery<EObject> query = service.createQuery(project, parameters);

        CloseableIterator<EObject> firstBatch = query.getResultAsync(monitor);
        // Reads only the first ten results before closing the iterator early.
        for (int i = 0; i < 10; i++) {
            assertEquals(expected.get(i), firstBatch.next().eGet(NAME));
        }
        firstBatch.close();
        assertEquals("sorted on from the cached first batch", expected, names(query.getResultAsync(monitor)));
        assertEquals(expected, names(query.getResult(monitor)));
    }

    @Test
    public void unorderedAsyncResultsComeFromTheBackgroundSearch() {
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(QueryFilterRuleFactory.createRegexFilter(NAME, ".*r.*")));
        IQuery<EObject> query = service.createQuery(project, parameters);

        CloseableIterator<EObject> async = query.getResultAsync(monitor);
        // No order is set, so names are sorted before comparing.
        assertEquals(List.of("Customer", "Order", "OrderLine", "Store"), sortedNames(names(async)));
        assertEquals(List.of("Customer", "Order", "OrderLine", "Store"), sortedNames(names(query.getResult(monitor))));
    }

    // ------------------------------------------------------------------ helpers

    /** Named; Customer, Order and OrderLine with references between them; Store in a subpackage. */
    private static EPackage shopModel() {
        // newPackage creates the named classes in the package; they are fetched back below by
        // name.
        EPackage pkg = TestRepository.newPackage("shop", "Named", "Customer", "Order", "OrderLine");
        EClass named = (EClass) pkg.getEClassifier("Named");
        EClass customer = (EClass) pkg.getEClassifier("Customer");
        EClass order = (EClass) pkg.getEClassifier("Order");
        EClass line = (EClass) pkg.getEClassifier("OrderLine");
        // Named is the only abstract class, which validator(1, true) relies on.
        named.setAbstract(true);
        attribute(named, "name", EcorePackage.Literals.ESTRING);
        customer.getESuperTypes().add(named);
        order.getESuperTypes().add(named);
        reference(customer, "orders", order, false);
        // items is the only containment reference; orders and customer are plain cross references.
        reference(order, "items", line, true);
        reference(order, "customer", customer, false);
        attribute(line, "quantity", EcorePackage.Literals.EINT);
        // Store lies one level down, so classNamed cannot reach it, while queries over told
        // objects can.
        pkg.getESubpackages().add(TestRepository.newPackage("stock", "Store"));
        return pkg;
    }

    private static void attribute(EClass owner, String name, EDataType type) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
    }

    private static void reference(EClass owner, String name, EClass type, boolean containment) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        // -1 is EMF's unbounded upper bound, making every reference many-valued.
        reference.setUpperBound(-1);
        owner.getEStructuralFeatures().add(reference);
    }

    private EClass classNamed(String name) {
        // Only the top-level package is searched, so Store or an unknown name gives null, which
        // the cast passes through.
        return (EClass) shop.getEClassifier(name);
    }

    /**
     * Parameters asking for EClass instances, the starting point of most queries here.
     */
    private static IQueryParametersVar classes() {
        IQueryParametersVar parameters = IQueryParametersVar.Factory.createParametersVar();
        parameters.getEClassTypes().add(CLASS);
        return parameters;
    }

    private static IQueryOutRefRule outRule(IQueryFilter... filters) {
        IQueryOutRefRule rule = QueryFilterRuleFactory.createQueryOutRefRule();
        rule.getFilters().addAll(List.of(filters));
        return rule;
    }

    private static IQueryOutRefRule outRule(EReference chain, IQueryFilter... filters) {
        IQueryOutRefRule rule = outRule(filters);
        // The single reference becomes the whole chain, and the filters apply to what it reaches.
        rule.getRefChain().add(chain);
        return rule;
    }

    /** A validator that takes the classes whose abstract flag is the given one. */
    private static IQueryResultValidator validator(final int cacheKey, final boolean isAbstract) {
        return new IQueryResultValidator() {
            @Override
            public boolean isValid(EObject eObject) {
                // Casts each candidate to EClass, which holds because validators are used only in
                // queries for classes.
                return ((EClass) eObject).isAbstract() == isAbstract;
            }

            @Override
            public int getCacheKey() {
                // Validators that accept different objects are given distinct keys.
                return cacheKey;
            }
        };
    }

    private IConfigurableQuery<EObject> configurable(IQueryConfigurableFilter... filters) {
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(outRule(filters));
        // Each call builds a new configurable query from freshly prepared parameters.
        return service.createConfigurableQuery(project, parameters.toPrepared());
    }

    /** The sorted names of the classes that match the rule. */
    private List<String> found(IQueryRule rule) {
        IQueryParametersVar parameters = classes();
        parameters.getRules().add(rule);
        return sorted(parameters);
    }

    private List<String> sorted(IQueryParameters parameters) {
        // Runs a new query each time; its result order does not matter, because the names are
        // sorted.
        return sortedNames(names(service.createQuery(project, parameters).getResult(monitor)));
    }

    private static List<String> sortedNames(List<String> names) {
        List<String> sorted = new ArrayList<String>(names);
        Collections.sort(sorted);
        return sorted;
    }

    private static List<String> names(List<EObject> objects) {
        List<String> names = new ArrayList<String>();
        for (EObject object : objects) {
            // Works for any named Ecore object, since NAME is the attribute of ENamedElement.
            names.add((String) object.eGet(NAME));
        }
        return names;
    }

    private static List<String> names(CloseableIterator<EObject> objects) {
        List<EObject> list = new ArrayList<EObject>();
        // Reads the iterator to its end before taking the names.
        while (objects.hasNext()) {
            list.add(objects.next());
        }
        return names(list);
    }
}
