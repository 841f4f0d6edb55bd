/*
 * Overrides two factory methods of Recoder's cross-reference service configuration, so the source
 * info and source file repository it creates are CustomSourceInfo and CustomSourceFileRepository,
 * each given this configuration.
 */
package de.elronia.sissy.extractors.java.recoder;

import recoder.CrossReferenceServiceConfiguration;
import recoder.io.SourceFileRepository;
import recoder.service.SourceInfo;

/**
 * Makes Recoder use CustomSourceInfo and CustomSourceFileRepository.
 */
public class CustomServiceConfiguration extends CrossReferenceServiceConfiguration {
	@Override
	protected SourceInfo makeSourceInfo(){
		return new CustomSourceInfo(this);
	}
	@Override
	protected SourceFileRepository makeSourceFileRepository(){
		return new CustomSourceFileRepository(this);
	}
}
