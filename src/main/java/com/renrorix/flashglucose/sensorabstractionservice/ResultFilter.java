package com.renrorix.flashglucose.sensorabstractionservice;

import com.renrorix.flashglucose.sensorabstractionservice.database.HistoricReadingEntity;
import com.renrorix.flashglucose.sensorabstractionservice.database.RealTimeReadingEntity;

import java.util.function.Predicate;

import unnamed.AllFilterFactory;
import unnamed.AllLabelFilterFactory;
import unnamed.PredicateFactory;
import unnamed.ReadingRepository;
import unnamed.SelectedFilterFactory;
import unnamed.SelectedLabelFilterFactory;

/**
 * Selects the results to include in a given query.
 *
 */
public enum ResultFilter {
	/**
	 * Only include selected results in a query.
	 */
	ONLY_SELECTED(
			SelectedFilterFactory.INSTANCE,
			AllFilterFactory.INSTANCE,
			SelectedLabelFilterFactory.INSTANCE,
			AllLabelFilterFactory.INSTANCE),

	/**
	 * Include all results in a query, regardless of whether they are selected.
	 */
	ALL(
			AllFilterFactory.INSTANCE,
			SelectedFilterFactory.INSTANCE,
			AllLabelFilterFactory.INSTANCE,
			SelectedLabelFilterFactory.INSTANCE);
	
	/**
	 * The two constants swap the same factories. ONLY_SELECTED queries with the selected factory
	 * and labels with the all factory, while ALL queries with the all factory and labels with the
	 * selected one. Every factory used is a shared INSTANCE.
	 */
	private final PredicateFactory<HistoricReadingEntity> historicDatabasePredicateFactory;
	private final PredicateFactory<HistoricReadingEntity> historicSelectionLabelingDatabasePredicateFactory;
	
	private final PredicateFactory<RealTimeReadingEntity> realTimeDatabasePredicateFactory;
	private final PredicateFactory<RealTimeReadingEntity> realTimeSelectionLabelingDatabasePredicateFactory;

	/**
	 * Private constructor for use in enum declarations.
	 * 
	 * @param historicDatabasePredicateFactory Creates a predicate for
	 * historic queries.
	 * @param historicSelectionLabelingDatabasePredicateFactory Creates a
	 * predicate for historic selection labeling.
	 * @param realTimeDatabasePredicateFactory Creates a predicate for
	 * real-time queries.
	 * @param realTimeSelectionLabelingDatabasePredicateFactory Creates a
	 * predicate for real-time selection labeling.
	 */
	private ResultFilter(
			PredicateFactory<HistoricReadingEntity> historicDatabasePredicateFactory,
			PredicateFactory<HistoricReadingEntity> historicSelectionLabelingDatabasePredicateFactory,
			PredicateFactory<RealTimeReadingEntity> realTimeDatabasePredicateFactory,
			PredicateFactory<RealTimeReadingEntity> realTimeSelectionLabelingDatabasePredicateFactory) {
		// Nothing is checked for null; each field stays fixed per constant for the life of the
		// program.
		this.historicDatabasePredicateFactory = historicDatabasePredicateFactory;
		this.historicSelectionLabelingDatabasePredicateFactory = historicSelectionLabelingDatabasePredicateFactory;
		this.realTimeDatabasePredicateFactory = realTimeDatabasePredicateFactory;
		this.realTimeSelectionLabelingDatabasePredicateFactory = realTimeSelectionLabelingDatabasePredicateFactory;
	}

	/**
	 * Creates a predicate for historic queries.
	 * 
	 * @param repository The repository the predicate is created for.
	 * 
	 * @return The created predicate.
	 */
	public Predicate<HistoricReadingEntity> historicDatabasePredicate(ReadingRepository repository) {
		// This delegates to the query factory of this constant, and each call asks the factory
		// again instead of caching a predicate.
		return historicDatabasePredicateFactory.create(repository);
	}
	
	/**
	 * Creates a predicate for historic selection labeling.
	 * 
	 * @param repository The repository the predicate is created for.
	 * 
	 * @return The created predicate.
	 */
	public Predicate<HistoricReadingEntity> historicSelectionLabelingDatabasePredicate(
			ReadingRepository repository) {
		// This uses the factory paired opposite to the historic query factory for this constant.
		return historicSelectionLabelingDatabasePredicateFactory.create(repository);
	}
	
	/**
	 * Creates a predicate for real-time queries.
	 * 
	 * @param repository The repository the predicate is created for.
	 * 
	 * @return The created predicate.
	 */
	public Predicate<RealTimeReadingEntity> realTimeDatabasePredicate(ReadingRepository repository) {
		// This is the same delegation as the historic query, over real-time entities.
		return realTimeDatabasePredicateFactory.create(repository);
	}
	
	/**
	 * Creates a predicate for real-time selection labeling.
	 * 
	 * @param repository The repository the predicate is created for.
	 * 
	 * @return The created predicate.
	 */
	public Predicate<RealTimeReadingEntity> realTimeSelectionLabelingDatabasePredicate(
			ReadingRepository repository) {
		// This is the real-time counterpart of the historic labeling predicate, with the same
		// swapped pairing.
		return realTimeSelectionLabelingDatabasePredicateFactory.create(repository);
	}
}
