/*
 * Lists probability distribution kinds, parses them from text by position or by name, and reports
 * each kind's parameter count and parameter names. getNbParam and getParamName agree: a kind with
 * n parameters names indices 1 to n.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

import java.util.Locale;

public enum DistributionType {
	NONE,
	EXPONENTIAL,
	FRECHET,
	GAMMA,
	GUMBEL, 
	LOGNORMAL,
	NORMAL,
	PARETO,
	TRIANGULAR,
	UNIFORM,
	WEIBULL, 
	LOGUNIFORM;

	static EnumTypeImpl<DistributionType> enumInstance;

	static {
		enumInstance = new EnumTypeImpl<DistributionType>();
		enumInstance.setEnums(DistributionType.values());
	}
	
	/**
	 * Text is first tried as a position in declaration order, so reordering constants changes
	 * parsing: "1" gives EXPONENTIAL, while "-1" or "12" gives NONE. Non-numeric text falls back
	 * to a case-insensitive name match, so "weibull" gives WEIBULL; an unknown name throws out of
	 * the catch block.
	 */
	public static DistributionType fromString(final String value) {
		if (value == null || value.isEmpty())
			return DistributionType.NONE;
		try {
			final int i = Integer.parseInt(value);
			if (i <0 || i>= DistributionType.values().length)
				return DistributionType.NONE;
			else
				return DistributionType.values()[i];
		} catch (Exception e) {
			return DistributionType.valueOf(value.toUpperCase(Locale.ROOT));
		}
	}
	
	/**
	 * NONE takes 0 parameters, EXPONENTIAL 1, TRIANGULAR 3, and every other kind 2.
	 */
	public int getNbParam() {
		if (this == NONE)
			return 0;
		else if (this == EXPONENTIAL)
			return 1;
		else if (this == TRIANGULAR)
			return 3;
		else 
			return 2;
	}
	
	/**
	 * Indices start at 1; index 0 or any index above getNbParam gives null.
	 */
	public String getParamName(final int i) {
		switch (this) {
		case NONE:
			return null;
		case LOGNORMAL:
		case NORMAL:
		case GUMBEL:
			return i==1 ? "Mu" : i==2 ? "Sigma" : null;
		case EXPONENTIAL:
			return i==1 ? "Lambda" : null;
		case FRECHET:
		case GAMMA:
			return i==1 ? "Alpha" : i==2 ? "Beta" : null;
		case PARETO:
			return i==1 ? "Gamma" : i==2 ? "Theta" : null;
		case WEIBULL:
			return i==1 ? "Beta" : i==2 ? "Theta" : null;
		case TRIANGULAR:
			return i==1 ? "Min" : i==2 ? "Middle" : i==3 ? "Max" : null;
		case UNIFORM:
		case LOGUNIFORM:
			return i==1 ? "Min" : i==2 ? "Max" : null;
		default:
			return null;
		}
	}

}
